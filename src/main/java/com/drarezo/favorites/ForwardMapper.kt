/*
 * Casts each element of an Array<Any> to IMMessage and collects them, in order, into a new
 * ArrayList; any other element type throws ClassCastException.
 */
package com.drarezo.favorites

import com.drarezo.im.api.model.IMMessage
import io.reactivex.functions.Function

object ForwardMapper : Function<Array<Any>, ArrayList<IMMessage>> {

    override fun apply(t: Array<Any>): ArrayList<IMMessage> {
        val list = ArrayList<IMMessage>()
        for (msg in t) {
            list.add(msg as IMMessage)
        }
        return list
    }

}
