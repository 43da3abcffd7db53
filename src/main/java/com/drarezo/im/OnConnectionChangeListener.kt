/*
 * Callback contract for the connected, connecting and disconnected connection states.
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
interface OnConnectionChangeListener {

    fun onConnected()

    fun onConnecting()

    fun onDisconnected()
}
