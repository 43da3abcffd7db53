/*
 * Static logging front end. debug, info, warn and error prepend the fixed tag and pass the text
 * with a level to log. log drops everything while AppConfig.INSTANCE reports logging disabled, and
 * otherwise forwards to the shared printer. That printer is a ConsolePrinter until setPrinter
 * replaces it, and a null printer silences output without error.
 */
package app.oss.logger;

import com.branoro.oss.logger.Level;
import com.branoro.oss.logger.LogPrinter;

import app.module.oss.config.AppConfig;

public class OssLogger {
    /**
     * Shared mutable static. setPrinter(null) is allowed, because every method that prints checks
     * getPrinter() for null first.
     */
    public static LogPrinter printer = new ConsolePrinter();
    public static final String TAG = "OSS  ";
    
    public static void debug(String message) {
        log(getPrefix() + message, Level.DEBUG);
    }
    
    public static void error(String message) {
        log(getPrefix() + message, Level.ERROR);
    }
    
    /**
     * The message goes through log without the tag prefix. The exception's stack trace is printed
     * whenever a printer is set, without the log-enabled check.
     */
    public static void errorWithException(String message, Exception exc) {
        log(message, Level.ERROR);
        if (getPrinter() != null) {
            getPrinter().print(exc);
        }
    }
    
    public static String getPrefix() {
        return TAG;
    }
    
    public static LogPrinter getPrinter() {
        return printer;
    }
    
    public static void info(String message) {
        log(getPrefix() + message, Level.INFO);
    }
    
    public static void log(String message, Level level) {
        if (!AppConfig.INSTANCE.isLogEnabled()) {
            return;
        }
        if (getPrinter() != null) {
            getPrinter().print(message, level);
        }
    }
    
    public static void logException(String message, Throwable th) {
        if (!AppConfig.INSTANCE.isLogEnabled()) {
            return;
        }
        if (getPrinter() != null) {
            getPrinter().print(message, th);
        }
    }
    
    public static void logWithTag(String tag, String message, Level level) {
        if (!AppConfig.INSTANCE.isLogEnabled()) {
            return;
        }
        if (getPrinter() != null) {
            getPrinter().print(tag, message, level);
        }
    }
    
    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }
    
    public static void traceStack(Throwable th) {
        th.getStackTrace();
    }
    
    public static void warn(String message) {
        log(getPrefix() + message, Level.WARNING);
    }
}
