/*
 * Static entry point that forwards getInstance, isReleased and release to ImSqliteOpenHelper and
 * exposes the instance only as ImDatabase.
 */
package app.database;

/**
 * IM 数据库的访问入口
 */
public final class ImDatabaseHolder {

    public static ImDatabase getInstance() {
        return ImSqliteOpenHelper.getInstance();
    }

    public static boolean isReleased() {
        return ImSqliteOpenHelper.isReleased();
    }

    public static void release() {
        ImSqliteOpenHelper.release();
    }
}
