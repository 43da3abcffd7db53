/*
 * Sends every log call through the swappable Printer held in the singleton's printer field, which
 * defaults to a Logcat-backed implementation tagged ImSdk. Callers use Logger's methods directly,
 * and each method passes its arguments on unchanged to printer. Replacing printer therefore
 * redirects all later output without touching call sites.
 */
package com.drarezo.im

import android.util.Log
import androidx.annotation.Keep

@Keep
object Logger : Printer {

    /**
     * The levels rise in verbosity from NONE at 0 to VERBOSE at 3. level is meant to hold one of
     * these values.
     */
    const val NONE: Int = 0

    const val INFO: Int = 1

    const val DEBUG: Int = 2

    const val VERBOSE: Int = 3

    const val TAG = "ImSdk"

    @JvmStatic
    var level: Int = NONE
    /**
     * This field is read on every call, so assigning another Printer takes effect for the very
     * next log line.
     */
    @JvmStatic
    var printer: Printer = LogcatPrinter()

    override fun d(msg: String) {
        printer.d(msg)
    }

    override fun d(msg: String, throwable: Throwable) {
        printer.d(msg, throwable)
    }

    override fun e(msg: String) {
        printer.e(msg)
    }

    override fun e(msg: String, throwable: Throwable) {
        printer.e(msg, throwable)
    }

    override fun i(msg: String) {
        printer.i(msg)
    }

    override fun i(msg: String, throwable: Throwable) {
        printer.i(msg, throwable)
    }

    override fun v(msg: String) {
        printer.v(msg)
    }

    override fun v(msg: String, throwable: Throwable) {
        printer.v(msg, throwable)
    }

    override fun w(msg: String) {
        printer.w(msg)
    }

    override fun w(msg: String, throwable: Throwable) {
        printer.w(msg, throwable)
    }

    override fun w(throwable: Throwable) {
        printer.w(throwable)
    }

    /**
     * Maps each Printer method onto the android.util.Log call with the same letter, always under
     * TAG. Filtering logcat by ImSdk therefore shows every line this printer writes.
     */
    class LogcatPrinter : Printer {
        override fun d(msg: String) {
            Log.d(TAG, msg)
        }

        override fun d(msg: String, throwable: Throwable) {
            Log.d(TAG, msg, throwable)
        }

        override fun e(msg: String) {
            Log.e(TAG, msg)
        }

        override fun e(msg: String, throwable: Throwable) {
            Log.e(TAG, msg, throwable)
        }

        override fun i(msg: String) {
            Log.i(TAG, msg)
        }

        override fun i(msg: String, throwable: Throwable) {
            Log.i(TAG, msg, throwable)
        }

        override fun v(msg: String) {
            Log.v(TAG, msg)
        }

        override fun v(msg: String, throwable: Throwable) {
            Log.v(TAG, msg, throwable)
        }

        override fun w(msg: String) {
            Log.w(TAG, msg)
        }

        override fun w(msg: String, throwable: Throwable) {
            Log.w(TAG, msg, throwable)
        }

        /**
         * Log.w has a throwable-only form, so the exception is logged without any message text.
         */
        override fun w(throwable: Throwable) {
            Log.w(TAG, throwable)
        }
    }
}
