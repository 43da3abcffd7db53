/*
 * Implements LogPrinter by passing each level and overload straight to android.util.Log with the
 * same tag, message and throwable, without filtering or formatting. LogDelegate uses an instance
 * of it as its default printer.
 */
package app.log

import android.util.Log
import com.drarezo.push.core.LogPrinter

class AndroidLogPrinter : LogPrinter {

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun d(tag: String, msg: String, throwable: Throwable) {
        Log.d(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable) {
        Log.i(tag, msg, throwable)
    }

    override fun v(tag: String, msg: String, throwable: Throwable) {
        Log.v(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String, throwable: Throwable) {
        Log.w(tag, msg, throwable)
    }

    /**
     * Warn is the only level with a throwable-only overload; Log.w(tag, throwable) logs the stack
     * trace without a message.
     */
    override fun w(tag: String, throwable: Throwable) {
        Log.w(tag, throwable)
    }
}
