/*
 * Serializable base for message elements; toString renders each subclass as JSON through
 * IMMessage's Gson.
 */
package com.drarezo.im.api.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
open class Element : Serializable {
    override fun toString(): String {
        return IMMessage.getGson().toJson(this)
    }
}
