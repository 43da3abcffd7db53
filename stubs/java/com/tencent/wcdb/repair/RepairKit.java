// Stand-in for com.tencent.wcdb.repair.RepairKit (WCDB's native repair tool): the master backup is the
// schema of sqlite_master saved beside the database, and output() copies every readable table of the damaged
// file into the target database through SQLite's ATTACH.
package com.tencent.wcdb.repair;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.tencent.wcdb.support.CancellationSignal;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RepairKit implements CancellationSignal.OnCancelListener {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_FAILED = -1;
    public static final int FLAG_NO_CREATE_TABLES = 1;

    public interface Callback {
        int onProgress(String table, int root, Cursor cursor);
    }

    /** Schema rows (type, name, sql) of a database. */
    public static class MasterInfo {
        final List<String[]> rows;

        MasterInfo(List<String[]> rows) {
            this.rows = rows;
        }

        /**
         * The key is ignored and the schema is written as plain JSON, where WCDB encrypts the
         * backup with the key.
         */
        public static boolean save(SQLiteDatabase db, String savePath, byte[] key) {
            JSONArray out = new JSONArray();
            try (Cursor c = db.rawQuery("SELECT type, name, sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%'", null)) {
                while (c.moveToNext()) {
                    out.put(new JSONArray().put(c.getString(0)).put(c.getString(1)).put(c.getString(2)));
                }
                Files.write(new File(savePath).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public static MasterInfo load(String path, byte[] key, String[] tables) {
            try {
                JSONArray in = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                List<String[]> rows = new ArrayList<>();
                for (int i = 0; i < in.length(); i++) {
                    JSONArray r = in.getJSONArray(i);
                    rows.add(new String[]{r.getString(0), r.getString(1), r.getString(2)});
                }
                return new MasterInfo(rows);
            } catch (IOException | JSONException e) {
                throw new SQLiteException("Cannot load master info from " + path, e);
            }
        }
    }

    private final String path;
    private final MasterInfo master;
    private Callback callback;
    private volatile boolean canceled;

    public RepairKit(String path, byte[] key, SQLiteCipherSpec cipherSpec, MasterInfo master) {
        if (!new File(path).exists()) throw new SQLiteException("Database file not found: " + path);
        this.path = path;
        this.master = master;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int output(SQLiteDatabase db, int flags) {
        canceled = false;
        try {
            db.execSQL("ATTACH DATABASE ? AS repair_src", new Object[]{path});
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
        try {
            List<String[]> rows = master != null ? master.rows : readMaster(db);
            for (String[] row : rows) {
                if (!"table".equals(row[0])) continue;
                if (canceled) return RESULT_CANCELED;
                String table = "\"" + row[1].replace("\"", "\"\"") + "\"";
                if ((flags & FLAG_NO_CREATE_TABLES) == 0) {
                    db.execSQL(row[2].replaceFirst("(?i)^CREATE TABLE (IF NOT EXISTS )?", "CREATE TABLE IF NOT EXISTS "));
                }
                // The callback is called once per table, with root 0 and a cursor holding no rows;
                // WCDB's RepairKit calls it for each recovered row with the cursor on that row.
                try (Cursor c = db.rawQuery("SELECT * FROM repair_src." + table + " LIMIT 0", null)) {
                    if (callback != null && callback.onProgress(row[1], 0, c) != RESULT_OK) continue;
                }
                // The copy goes through SQLite, so a table whose pages are damaged makes this
                // throw and the whole output returns RESULT_FAILED, where WCDB reads what it can
                // page by page.
                db.execSQL("INSERT OR REPLACE INTO main." + table + " SELECT * FROM repair_src." + table);
            }
            return RESULT_OK;
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        } finally {
            db.execSQL("DETACH DATABASE repair_src");
        }
    }

    private static List<String[]> readMaster(SQLiteDatabase db) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT type, name, sql FROM repair_src.sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%'", null)) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        return rows;
    }

    @Override
    public void onCancel() {
        canceled = true;
    }

    public void release() {
    }
}
