package com.drarezo.app.utlis

/**
 * Gestures of the workplace pages.
 */
object GestureListenerUtils {
    interface GestureListener {
        /**
         * A fling ended; isTop tells whether it went towards the top.
         */
        fun onFling(isTop: Boolean)
    }
}
