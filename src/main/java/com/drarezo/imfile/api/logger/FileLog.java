/*
 * Static logging facade: each method builds a message, usually prefixed with the fixed tag and,
 * when given, a request or task id, and hands it with a level to one shared, replaceable
 * LogPrinter. Task-based overloads take the id from getTaskId. Every output path first checks the
 * printer, so setting it to null silences all logging.
 */
package com.drarezo.imfile.api.logger;

import com.drarezo.imfile.api.model.FileTaskInfo;

public class FileLog {
    public static final String TAG = "文件服务  ";
    /**
     * Shared by all callers; it can be replaced through setPrinter or by direct assignment, and
     * null disables output instead of failing.
     */
    public static LogPrinter printer = new JavaLogPrinter();

    public static void d(String message) {
        print(getLogTag() + message, Level.DEBUG);
    }

    public static void d(String message, String requestId) {
        print(getLogTagByTaskId(requestId) + message, Level.DEBUG);
    }

    public static void e(String message) {
        print(getLogTag() + message, Level.ERROR);
    }

    public static void e(String message, String requestId) {
        print(getLogTagByTaskId(requestId) + message, Level.ERROR);
    }

    /**
     * For task id "42" this yields TAG followed by " (42)  ". A task whose id is null still gets
     * the parentheses, with "null" inside, while a null task gets only the tag.
     */
    public static String getLogTag(FileTaskInfo task) {
        if (task != null) {
            String requestId = task.getTaskId();
            return getLogTag() + " (" + requestId + ")  ";
        } else {
            return getLogTag();
        }
    }

    /**
     * Unlike the task overload, a null id gives the bare tag with no parentheses.
     */
    public static String getLogTagByTaskId(String requestId) {
        if (null != requestId) {
            return getLogTag() + " (" + requestId + ")  ";
        } else {
            return getLogTag();
        }
    }

    public static LogPrinter getPrinter() {
        return printer;
    }

    public static void i(String message) {
        print(getLogTag() + message, Level.INFO);
    }

    public static void i(String message, String requestId) {
        print(getLogTagByTaskId(requestId) + message, Level.INFO);
    }

    public static void print(String message, Level level) {
        if (getPrinter() != null) {
            getPrinter().print(message, level);
        }
    }

    public static void setPrinter(LogPrinter printer) {
        FileLog.printer = printer;
    }

    public static void w(String message) {
        print(getLogTag() + message, Level.WARNING);
    }

    public static void w(String message, String requestId) {
        print(getLogTagByTaskId(requestId) + message, Level.WARNING);
    }

    public static void d(String message, FileTaskInfo fileTaskItem) {
        String logTag = getLogTag(fileTaskItem);

        print(logTag + message, Level.DEBUG);
    }

    public static void e(String message, FileTaskInfo fileTaskItem) {
        String logTag = getLogTag(fileTaskItem);
        print(logTag + message, Level.ERROR);
    }

    public static void i(String message, FileTaskInfo fileTaskItem) {
        String logTag = getLogTag(fileTaskItem);
        print(logTag + message, Level.INFO);
    }

    public static void w(String message, FileTaskInfo fileTaskItem) {
        String logTag = getLogTag(fileTaskItem);
        print(logTag + message, Level.WARNING);
    }

    /**
     * The id goes to the printer as its own argument, and no tag prefix is added to the message
     * here.
     */
    public static void print(String message, String requestId, Level level) {
        if (getPrinter() != null) {
            getPrinter().print(message, requestId, level);
        }
    }

    /**
     * Writes the tagged message at ERROR first, then hands the throwable to the printer as a
     * separate entry.
     */
    public static void e(String message, String requestId, Throwable e) {
        print(getLogTagByTaskId(requestId) + message, Level.ERROR);

        if (getPrinter() != null) {
            getPrinter().print(e);
        }
    }

    public static void print(String message, Throwable e) {
        if (getPrinter() != null) {
            getPrinter().print(message, e);
        }
    }


    /**
     * The message passed with the throwable is just the plain tag.
     */
    public static void e(Throwable e) {
        print(getLogTag(), e);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * This overload adds no tag prefix. A bare null second argument to e(...) will not compile,
     * because the String, FileTaskInfo and Exception overloads all match.
     */
    public static void e(String message, Exception e) {
        print(message, Level.ERROR);
        if (getPrinter() != null) {
            getPrinter().print(e);
        }
    }
}
