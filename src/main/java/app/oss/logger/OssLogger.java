package app.oss.logger;

import com.branoro.oss.logger.Level;
import com.branoro.oss.logger.LogPrinter;

import app.module.oss.config.AppConfig;

/**
 * Static facade over a swappable LogPrinter. Nothing is printed unless AppConfig reports logging
 * as enabled.
 */
public class OssLogger {
    public static LogPrinter printer = new ConsolePrinter();
    public static final String TAG = "OSS  ";
    
    /**
     * debug, info, warn and error add the "OSS  " prefix; logWithTag and logException do not.
     */
    public static void debug(String str) {
        log(getPrefix() + str, Level.DEBUG);
    }
    
    public static void error(String str) {
        log(getPrefix() + str, Level.ERROR);
    }
    
    /**
     * The message obeys the enabled flag and gets no prefix. The exception, however, is printed
     * whenever a printer is set.
     */
    public static void errorWithException(String str, Exception exc) {
        log(str, Level.ERROR);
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
    
    public static void info(String str) {
        log(getPrefix() + str, Level.INFO);
    }
    
    public static void log(String str, Level level) {
        if (!AppConfig.INSTANCE.isLogEnabled()) {
            return;
        }
        if (getPrinter() != null) {
            getPrinter().print(str, level);
        }
    }
    
    public static void logException(String str, Throwable th) {
        if (!AppConfig.INSTANCE.isLogEnabled()) {
            return;
        }
        if (getPrinter() != null) {
            getPrinter().print(str, th);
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
    
    /**
     * Passing null silences all output, since every path checks for a null printer.
     */
    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }
    
    public static void traceStack(Throwable th) {
        th.getStackTrace();
    }
    
    public static void warn(String str) {
        log(getPrefix() + str, Level.WARNING);
    }
}
