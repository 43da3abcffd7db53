/*
 * Logging sink contract with levels d, e, i, v and w. Each level has a message form and a
 * message-plus-throwable form, and w also has a throwable-only form.
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
interface Printer {

    fun d(msg: String)

    fun d(msg: String, throwable: Throwable)

    fun e(msg: String)

    fun e(msg: String, throwable: Throwable)

    fun i(msg: String)

    fun i(msg: String, throwable: Throwable)

    fun v(msg: String)

    fun v(msg: String, throwable: Throwable)

    fun w(msg: String)

    fun w(msg: String, throwable: Throwable)

    fun w(throwable: Throwable)

}
