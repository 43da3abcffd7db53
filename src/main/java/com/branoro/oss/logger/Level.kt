package com.branoro.oss.logger

/**
 * How serious a line of the object-store (OSS) client's log is.
 */
enum class Level {
    VERBOSE, DEBUG, INFO, WARNING, ERROR
}
