/*
 * Static entry point for the app-wide database that hands out ImCommonDatabaseHelper's singleton
 * through the ImCommonDatabase interface and forwards the status and release calls.
 */
package app.database;

/**
 * 全局配置数据库（im_common.db）的访问入口
 */
public final class ImCommonDbHolder {

    public static ImCommonDatabase getInstance() {
        return ImCommonDatabaseHelper.getInstance();
    }

    public static boolean isInstanceNull() {
        return ImCommonDatabaseHelper.isInstanceNull();
    }

    public static void release() {
        ImCommonDatabaseHelper.release();
    }
}
