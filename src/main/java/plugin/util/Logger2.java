/*
 * Static logging calls under one shared tag; as shown, each method takes its arguments and writes
 * nothing.
 */
package plugin.util;

public class Logger2 {

    public static String tag = "SGFramework";

    public static void logInfo(String msg) {
    }

    public static void logError(String msg, Throwable e) {
    }

    public static void logWarn(String msg) {
    }

}
