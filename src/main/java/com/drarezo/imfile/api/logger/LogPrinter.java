/*
 * Four overloads cover a leveled message, one tagged with a request id, a throwable, and a message
 * with its throwable.
 */
package com.drarezo.imfile.api.logger;

/**
 * Where FileLog writes.
 */
public interface LogPrinter {

    void print(String message, Level level);

    void print(String message, String requestId, Level level);

    void print(Throwable throwable);

    void print(String message, Throwable throwable);
}
