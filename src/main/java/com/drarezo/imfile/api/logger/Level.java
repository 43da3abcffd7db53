/*
 * Four log severities; JavaLogPrinter sends only ERROR to standard error.
 */
package com.drarezo.imfile.api.logger;

public enum Level {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
