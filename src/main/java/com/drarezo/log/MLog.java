/*
 * Each log call formats its message, takes a tag from the call stack, and prints to Logcat only
 * while the shared config is enabled. Then, under the class lock, it writes a timestamped line to
 * the shared file writer and flushes it. init opens that writer and closes any earlier one first.
 * Before init, or after appenderClose, lines reach only Logcat. The writer is static state guarded
 * by the class monitor, which init and appenderClose hold as static synchronized methods.
 */
package com.drarezo.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App log: prints to Logcat (while {@link LogConfig#isEnabled()}) and appends every line to a
 * file in {@link #getLogFolderPath(Context)}. The tag is the calling class, skipping the classes
 * added with {@link #addLogStackClass(Class)}.
 */
public final class MLog {

    private static final LogConfig CONFIG = new LogConfig();
    /**
     * Class names passed over when looking for the tag. A copy-on-write set lets addLogStackClass
     * run while logging threads iterate it.
     */
    private static final Set<String> STACK_CLASSES = new CopyOnWriteArraySet<>();
    private static Writer appender;

    static {
        // MLog is always passed over, so its own frames (the level methods, log, format,
        // callerTag) never become the tag.
        STACK_CLASSES.add(MLog.class.getName());
    }

    private MLog() {
    }

    public static class LogConfig {
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static synchronized void init(Context context, boolean debug) {
        CONFIG.setEnabled(debug);
        File dir = new File(getLogFolderPath(context));
        dir.mkdirs();
        // One file per day that init runs. Because the writer opens in append mode, a second init
        // on the same day keeps adding to the same file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            appenderClose();
            // Closing the previous writer first means repeated init calls leave only one open
            // file.
            appender = new FileWriter(new File(dir, context.getPackageName() + "_" + day + ".log"), true);
        } catch (IOException e) {
            Log.e("MLog", "open log file failed", e);
        }
    }

    public static String getLogFolderPath(Context context) {
        return new File(context.getFilesDir(), "xlog").getAbsolutePath();
    }

    public static synchronized void appenderClose() {
        if (appender != null) {
            try {
                appender.close();
            } catch (IOException ignored) {
            }
            appender = null;
        }
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void addLogStackClass(Class<?> clazz) {
        STACK_CLASSES.add(clazz.getName());
    }

    public static void v(Object msg) { log(Log.VERBOSE, msg, null); }
    public static void d(Object msg) { log(Log.DEBUG, msg, null); }
    public static void i(Object msg) { log(Log.INFO, msg, null); }
    public static void w(Object msg) { log(Log.WARN, msg, null); }
    public static void e(Object msg) { log(Log.ERROR, msg, null); }

    public static void v(String format, Object... args) { log(Log.VERBOSE, format, args); }
    public static void d(String format, Object... args) { log(Log.DEBUG, format, args); }
    public static void i(String format, Object... args) { log(Log.INFO, format, args); }
    public static void w(String format, Object... args) { log(Log.WARN, format, args); }
    public static void e(String format, Object... args) { log(Log.ERROR, format, args); }

    private static void log(int priority, Object msg, Object[] args) {
        String text = format(msg, args);
        String tag = callerTag();
        if (CONFIG.isEnabled()) {
            Log.println(priority, tag, text);
        }
        // Writes from several threads go through the class lock, so their lines do not interleave,
        // and init or appenderClose cannot swap the writer mid-write.
        synchronized (MLog.class) {
            if (appender != null) {
                try {
                    // The level letter is picked by offset from VERBOSE (2): ERROR is 6, 6 - 2 =
                    // 4, giving 'E'; DEBUG is 3, giving 'D'.
                    appender.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                            + " " + "VDIWE".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
                    appender.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A message with arguments is a format when it holds '%', else the arguments follow it. */
    private static String format(Object msg, Object[] args) {
        // A Throwable message logs its full stack trace, and any arguments are dropped.
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (args == null || args.length == 0) {
            return sb.toString();
        }
        // String.format is tried only when a '%' is present. d("count %d", 3) gives "count 3", and
        // d("count", 3) also gives "count 3" by appending. "100%" with arguments throws a format
        // exception, which is caught, so the arguments are appended instead.
        if (sb.indexOf("%") >= 0) {
            try {
                return String.format(sb.toString(), args);
            } catch (RuntimeException ignored) {
                // not a format: the arguments are appended below
            }
        }
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : arg);
        }
        return sb.toString();
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            int inner = name.indexOf('$');
            // Inner and anonymous classes (Outer$1) are matched by their outer class name, so
            // lambdas inside a skipped class are skipped too.
            if (!STACK_CLASSES.contains(inner > 0 ? name.substring(0, inner) : name)) {
                String simple = name.substring(name.lastIndexOf('.') + 1);
                // Keeps at most 23 characters of the simple name; a 30-character class name is cut
                // to its first 23.
                return simple.length() > 23 ? simple.substring(0, 23) : simple;
            }
        }
        // Reached only when every frame on the stack belongs to a skipped class.
        return "MLog";
    }
}
