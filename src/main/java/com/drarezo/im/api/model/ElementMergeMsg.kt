/*
 * A list of IMMessage rather than an Element, so it overrides toString itself to serialise the
 * whole list with IMMessage's Gson.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep

/**
 * 合并转发消息
 */
@Keep
class ElementMergeMsg() : ArrayList<IMMessage>() {

    override fun toString(): String {
        return IMMessage.getGson().toJson(this)
    }
}
