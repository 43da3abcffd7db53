/*
 * Maps the file service's log levels and throwables onto MLog, so its output appears in the app
 * log.
 */
package app.core.im.log;

import com.drarezo.imfile.api.logger.Level;
import com.drarezo.imfile.api.logger.LogPrinter;
import com.drarezo.log.MLog;

/**
 * Prints the file service's log into the app log.
 */
public class ImFilePrinter implements LogPrinter {
    @Override
    public void print(String message, Level level) {
        switch (level) {
            case ERROR:
                MLog.e(message);
                break;
            case WARNING:
                MLog.w(message);
                break;
            case INFO:
                MLog.i(message);
                break;
            // Every level other than ERROR, WARNING and INFO is logged at debug.
            default:
                MLog.d(message);
                break;
        }
    }

    @Override
    public void print(String message, String requestId, Level level) {
        // The request id is put in front of the message, e.g. id 7 and "sent" become "(7) sent".
        print("(" + requestId + ") " + message, level);
    }

    @Override
    public void print(Throwable throwable) {
        MLog.e(throwable);
    }

    @Override
    public void print(String message, Throwable throwable) {
        // The message and the throwable are logged as two separate error lines.
        MLog.e(message);
        MLog.e(throwable);
    }
}
