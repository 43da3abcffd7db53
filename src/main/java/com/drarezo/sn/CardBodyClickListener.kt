/*
 * Forwards a click on the card container to the holder's itemClickListener, if one is set, passing
 * the view, info and a null third argument.
 */
package com.drarezo.sn

import android.view.View
import com.branoro.serviceno.info.ServicePushInfo

class CardBodyClickListener(
    private val info: ServicePushInfo?,
    private val holder: MsgCardHolder,
    private val pushInfo: ServicePushInfo?
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val listener = holder.itemClickListener
        if (listener != null) {
            listener(view, info, null)
        }
    }
}
