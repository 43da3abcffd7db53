/*
 * Each level method hands its mask bit and its Android priority to log, which drops the line if
 * that bit is off in the config mask or the calling class is muted, then formats the message,
 * appends any stack trace and prints it under one fixed tag. The config is a static field shared
 * by every caller, so init changes filtering for the whole process.
 */
package com.lannonix.unicorn.logs;

import android.content.Context;
import android.util.Log;

/**
 * Log of the XMPP layer. Messages are String.format patterns; a Throwable as the last argument is
 * logged with its stack. Until init is called every level is written.
 */
public final class RyLog {

    public static final byte VERBOSE = 1;
    public static final byte DEBUG = 2;
    public static final byte INFO = 4;
    public static final byte WARN = 8;
    public static final byte ERROR = 16;

    private static final String TAG = "Rooyee";
    private static LogConfig config;

    private RyLog() {
    }

    /**
     * Replaces the config for all later calls; passing null goes back to writing every level with
     * nothing muted.
     */
    public static void init(Context context, LogConfig logConfig) {
        config = logConfig;
    }

    public static void v(String format, Object... args) {
        log(VERBOSE, Log.VERBOSE, format, args);
    }

    public static void d(String format, Object... args) {
        log(DEBUG, Log.DEBUG, format, args);
    }

    public static void i(String format, Object... args) {
        log(INFO, Log.INFO, format, args);
    }

    public static void w(String format, Object... args) {
        log(WARN, Log.WARN, format, args);
    }

    public static void e(String format, Object... args) {
        log(ERROR, Log.ERROR, format, args);
    }

    private static void log(byte level, int priority, String format, Object... args) {
        // With a mask of 6 (debug and info), a warn call gives 6 & 8 = 0 and returns here.
        if (config != null && (config.getLogLevel() & level) == 0) {
            return;
        }
        String caller = callerClass();
        if (config != null && caller != null && muted(caller)) {
            return;
        }
        // A trailing Throwable stays in args as well, and String.format ignores surplus arguments,
        // so e("failed %s", name, ex) logs "failed name" followed by the stack of ex.
        Throwable throwable = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String message = format;
        if (args != null && args.length > 0 && format != null) {
            try {
                // A pattern that does not fit its arguments, such as %d given a String, throws an
                // IllegalFormatException, which is a RuntimeException, and the raw pattern is
                // logged instead.
                message = String.format(format, args);
            } catch (RuntimeException e) {
                message = format;
            }
        }
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // String.valueOf turns a null format with no arguments into the text "null", so println is
        // never handed null.
        Log.println(priority, TAG, String.valueOf(message));
    }

    /**
     * Class names must match exactly, while packages match as a plain prefix: "com.a" also mutes
     * "com.ab.X". Requires config to be non-null.
     */
    private static boolean muted(String className) {
        if (config.getClassesToMute() != null) {
            for (Class<?> c : config.getClassesToMute()) {
                if (c.getName().equals(className)) {
                    return true;
                }
            }
        }
        if (config.getPackagesToMute() != null) {
            for (String p : config.getPackagesToMute()) {
                if (className.startsWith(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String callerClass() {
        // The trace starts inside RyLog's own methods, so the first frame from another class is
        // the one that called v, d, i, w or e.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(RyLog.class.getName())) {
                return element.getClassName();
            }
        }
        return null;
    }
}
