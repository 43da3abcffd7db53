/*
 * Writes log lines to the console: ERROR-level messages and every throwable go to standard error,
 * other levels to standard output.
 */
package com.drarezo.imfile.api.logger;

/**
 * FileLog's printer until the app sets its own: standard output and error.
 */
public class JavaLogPrinter implements LogPrinter {

    @Override
    public void print(String message, Level level) {
        (level == Level.ERROR ? System.err : System.out).println(level + " " + message);
    }

    @Override
    public void print(String message, String requestId, Level level) {
        // Appends the request id in parentheses, then reuses the level routing above.
        print(message + " (" + requestId + ")", level);
    }

    @Override
    public void print(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void print(String message, Throwable throwable) {
        // The message and the stack trace both go to standard error whatever the level.
        System.err.println(message);
        throwable.printStackTrace();
    }
}
