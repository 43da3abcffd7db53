/*
 * Adds the "[sync]" prefix, with no space after it, to each message and passes it to the
 * same-named method of Logger.INSTANCE; one eagerly created instance serves every caller.
 */
package app.im.sdk.util;

import com.drarezo.im.Logger;

/**
 * The log of the message sync steps.
 */
public final class SyncLogger {
    private static final SyncLogger instance = new SyncLogger();

    public static SyncLogger getInstance() {
        return instance;
    }

    public void i(String msg) {
        Logger.INSTANCE.i("[sync]" + msg);
    }

    public void d(String msg) {
        Logger.INSTANCE.d("[sync]" + msg);
    }
}
