/*
 * Provides one process-wide LogPrinter whose methods all forward unchanged to the replaceable
 * printer field. Callers log through LogDelegate, and the output target can be swapped at runtime.
 * The field starts as an AndroidLogPrinter, and assigning another printer redirects every later
 * call. Nothing is buffered, so messages logged before the swap stay with the old printer.
 */
package app.log

import com.drarezo.push.core.LogPrinter

object LogDelegate : LogPrinter {

    @JvmField
    var printer: LogPrinter = AndroidLogPrinter()

    /**
     * 普通的日志，做打印任务。
     */
    override fun v(tag: String, msg: String) {
        printer.v(tag, msg)
    }

    /**
     * 调试的日志，做打印任务。
     */
    override fun d(tag: String, msg: String) {
        printer.d(tag, msg)
    }

    /**
     * 信息的日志，做打印任务。
     */
    override fun i(tag: String, msg: String) {
        printer.i(tag, msg)
    }

    /**
     * 警告的日志，做打印任务。
     */
    override fun w(tag: String, msg: String) {
        printer.w(tag, msg)
    }

    /**
     * 错误的日志，做打印任务。
     */
    override fun e(tag: String, msg: String) {
        printer.e(tag, msg)
    }

    /**
     * 普通的日志，做打印任务。
     */
    override fun v(tag: String, msg: String, throwable: Throwable) {
        printer.v(tag, msg, throwable)
    }

    /**
     * 调试的日志，做打印任务。
     */
    override fun d(tag: String, msg: String, throwable: Throwable) {
        printer.d(tag, msg, throwable)
    }

    /**
     * 信息的日志，做打印任务。
     */
    override fun i(tag: String, msg: String, throwable: Throwable) {
        printer.i(tag, msg, throwable)
    }

    /**
     * 警告的日志，做打印任务。
     */
    override fun w(tag: String, msg: String, throwable: Throwable) {
        printer.w(tag, msg, throwable)
    }

    /**
     * 警告的日志，做打印任务。
     */
    override fun w(tag: String, throwable: Throwable) {
        printer.w(tag, throwable)
    }

    /**
     * 错误的日志，做打印任务。
     */
    override fun e(tag: String, msg: String, throwable: Throwable) {
        printer.e(tag, msg, throwable)
    }

}
