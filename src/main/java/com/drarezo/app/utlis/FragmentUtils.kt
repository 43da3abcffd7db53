package com.drarezo.app.utlis

/**
 * Helpers of the workplace pages.
 */
object FragmentUtils {
    /**
     * Told of the touches on a page; the workplace keeps the one it registered and drops it when hidden.
     */
    interface MyTouchListener
}
