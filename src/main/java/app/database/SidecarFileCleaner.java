package app.database;

import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

/**
 * On corruption, moves the database file and its schema backup ("-mbak") into a "corrupted"
 * folder beside it, where DbRepairer finds them, and deletes the other sidecar files.
 */
public class SidecarFileCleaner implements DatabaseErrorHandler {
    /** The database file itself and the files that travel with it. */
    public static final String[] SUFFIXES = {"", "-journal", "-wal", "-shm", "-mbak"};

    @Override
    public void onCorruption(SQLiteDatabase db) {
        File dbFile = new File(db.getPath());
        db.close();
        File corrupted = new File(dbFile.getParentFile(), "corrupted");
        corrupted.mkdirs();
        dbFile.renameTo(new File(corrupted, dbFile.getName()));
        new File(dbFile.getPath() + "-mbak").renameTo(new File(corrupted, dbFile.getName() + "-mbak"));
        for (String suffix : SUFFIXES) {
            delete(dbFile.getPath() + suffix);
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
