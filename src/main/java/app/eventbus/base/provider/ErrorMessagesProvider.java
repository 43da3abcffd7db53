/*
 * Lazily builds a single ErrorMessages that every get call returns.
 */
package app.eventbus.base.provider;

import android.content.Context;

import app.eventbus.base.error.ErrorMessages;

/** The app's one ErrorMessages. */
public final class ErrorMessagesProvider {

    /**
     * volatile, so a thread that sees a non-null instance also sees its fully built fields.
     */
    private static volatile ErrorMessagesProvider instance;
    private final ErrorMessages errorMessages;

    private ErrorMessagesProvider(Context context) {
        errorMessages = new ErrorMessages(context);
    }

    /**
     * Double-checked: only the first call builds under the lock, and later calls ignore the
     * context they pass.
     */
    public static ErrorMessagesProvider get(Context context) {
        if (instance == null) {
            synchronized (ErrorMessagesProvider.class) {
                if (instance == null) {
                    instance = new ErrorMessagesProvider(context);
                }
            }
        }
        return instance;
    }

    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }
}
