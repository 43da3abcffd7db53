/*
 * Adapts the oss module's LogPrinter interface to MLog, mapping each level to the matching MLog
 * call; for vendor packages, Transfer.initOss registers it through AppConfig.
 */
package com.branoro.transfer

import com.drarezo.log.MLog
import com.branoro.oss.logger.Level
import com.branoro.oss.logger.LogPrinter

class TransferLogPrinter : LogPrinter {

    override fun print(tag: String?, message: String?, level: Level?) {
        when (level) {
            Level.VERBOSE -> {
                MLog.v(message)
            }
            Level.DEBUG -> {
                MLog.d(message)
            }
            Level.INFO -> {
                MLog.i(message)
            }
            Level.WARNING -> {
                MLog.w(message)
            }
            Level.ERROR -> {
                MLog.e(message)
            }
            else -> {
                // Only a null level reaches here; it is the one branch that uses the tag, joined
                // without a separator, so a null tag prints as "null".
                MLog.i(tag + message)
            }
        }
    }

    override fun print(message: String?, level: Level?) {
        print(null, message, level)
    }

    override fun print(throwable: Throwable?) {
        MLog.e(throwable)
    }

    override fun print(tag: String?, throwable: Throwable?) {
        // The tag is dropped and only the throwable is logged.
        MLog.e(throwable)
    }

}
