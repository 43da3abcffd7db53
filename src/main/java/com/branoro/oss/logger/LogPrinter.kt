package com.branoro.oss.logger

/**
 * Where the object-store (OSS) client's log lines go (OssLogger hands them on).
 */
interface LogPrinter {
    fun print(message: String?, level: Level?)

    fun print(throwable: Throwable?)

    fun print(tag: String?, message: String?, level: Level?)

    fun print(tag: String?, throwable: Throwable?)
}
