/*
 * Callback invoked with each incoming JsonMsg delivered to this listener.
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
interface OnReceiveMsgListener {

    fun onReceiveMsg(msg: JsonMsg)

}
