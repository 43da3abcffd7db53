package com.branoro.oss.db;

import androidx.room.RoomDatabase;

import app.oss.dao.FileInfoDaoImpl;
import app.oss.dao.UploadObjectInfoDaoImpl;

import d.a0.a.c_2;
import d.a0.a.d_2;
import d.y.e_2;
import d.y.j_2;
import d.y.u.h_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates both tables, checks their columns when the database opens, and hands out each DAO once.
 */
public final class OssRoomDatabase_Impl extends OssRoomDatabase {
  public volatile OssFileInfoDao fileInfoDao;
  public volatile UploadObjectInfoDao uploadObjectInfoDao;

  @Override
  public d_2 h(d.y.a_2 configuration) {
    final j_2 _openCallback = new j_2(configuration, new j_2.a_2(2) {
      @Override
      public void a(c_2 _db) {
        // IF NOT EXISTS lets these statements run again against tables that already exist without
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileInfo` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `modify` INTEGER NOT NULL, `md5` TEXT NOT NULL, `sofar` INTEGER NOT NULL, `total` INTEGER NOT NULL, `error` TEXT, `state` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadObjectInfo` (`uploadId` TEXT NOT NULL, `appId` TEXT NOT NULL, `bucket` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `filePath` TEXT NOT NULL, `partSize` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 rather than failing on a duplicate key.
        // The same hash string is passed to the callback constructor below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '219d0dbe7d1ff781b93fa25f4562bc4d')");
      }

      @Override
      public void b(c_2 _db) {
        // Both tables and all their rows are lost. IF EXISTS keeps a missing table from failing.
        _db.execSQL("DROP TABLE IF EXISTS `FileInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadObjectInfo`");
      }

      @Override
      public void c(c_2 _db) {
        // The callback list may be null. Each entry gets the database in list order.
        if (OssRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = OssRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.b) OssRoomDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(c_2 _db) {
        // Store the handle before the callbacks below run, so they can reach it.
        OssRoomDatabase_Impl.this.a = _db;
        OssRoomDatabase_Impl.this.s(_db);
        if (OssRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = OssRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.b) OssRoomDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(c_2 _db) {
      }

      @Override
      public void f(c_2 _db) {
        d.y.u.c_2.b(_db);
      }

      @Override
      public void h(c_2 _db) {
        // This map must match the FileInfo DDL above exactly: 8 columns with the same names, types
        // and NOT NULL flags. id takes primary-key position 1 and the others 0. Any mismatch with
        // the table found in the database throws IllegalStateException showing both forms.
        final HashMap<String, h_2.a_2> _columnsFileInfo = new HashMap<String, h_2.a_2>(8);
        _columnsFileInfo.put("id", new h_2.a_2("id", "TEXT", true, 1));
        _columnsFileInfo.put("path", new h_2.a_2("path", "TEXT", true, 0));
        _columnsFileInfo.put("modify", new h_2.a_2("modify", "INTEGER", true, 0));
        _columnsFileInfo.put("md5", new h_2.a_2("md5", "TEXT", true, 0));
        _columnsFileInfo.put("sofar", new h_2.a_2("sofar", "INTEGER", true, 0));
        _columnsFileInfo.put("total", new h_2.a_2("total", "INTEGER", true, 0));
        // error and state are the only nullable columns, as in the DDL.
        _columnsFileInfo.put("error", new h_2.a_2("error", "TEXT", false, 0));
        _columnsFileInfo.put("state", new h_2.a_2("state", "TEXT", false, 0));
        final HashSet<h_2.b> _foreignKeysFileInfo = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesFileInfo = new HashSet<h_2.d_2>(0);
        final h_2 _infoFileInfo = new h_2("FileInfo", _columnsFileInfo, _foreignKeysFileInfo, _indicesFileInfo);
        final h_2 _existingFileInfo = h_2.a(_db, "FileInfo");
        if (!_infoFileInfo.equals(_existingFileInfo)) {
          throw new IllegalStateException("Migration didn't properly handle FileInfo(com.branoro.oss.model.OssFileInfo).\n"
              + " Expected:\n" + _infoFileInfo + "\n"
              + " Found:\n" + _existingFileInfo);
        }
        // The same check for uploadObjectInfo, with 7 columns and id as the only key column.
        final HashMap<String, h_2.a_2> _columnsUploadObjectInfo = new HashMap<String, h_2.a_2>(7);
        _columnsUploadObjectInfo.put("uploadId", new h_2.a_2("uploadId", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("appId", new h_2.a_2("appId", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("bucket", new h_2.a_2("bucket", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("id", new h_2.a_2("id", "TEXT", true, 1));
        _columnsUploadObjectInfo.put("md5", new h_2.a_2("md5", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("filePath", new h_2.a_2("filePath", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("partSize", new h_2.a_2("partSize", "INTEGER", true, 0));
        final HashSet<h_2.b> _foreignKeysUploadObjectInfo = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesUploadObjectInfo = new HashSet<h_2.d_2>(0);
        final h_2 _infoUploadObjectInfo = new h_2("uploadObjectInfo", _columnsUploadObjectInfo, _foreignKeysUploadObjectInfo, _indicesUploadObjectInfo);
        final h_2 _existingUploadObjectInfo = h_2.a(_db, "uploadObjectInfo");
        if (!_infoUploadObjectInfo.equals(_existingUploadObjectInfo)) {
          throw new IllegalStateException("Migration didn't properly handle uploadObjectInfo(com.branoro.oss.model.UploadObjectInfo).\n"
              + " Expected:\n" + _infoUploadObjectInfo + "\n"
              + " Found:\n" + _existingUploadObjectInfo);
        }
      }
    }, "219d0dbe7d1ff781b93fa25f4562bc4d", "410b24539531079f67a7dc4cb6b2ec44");
    final d_2.b _sqliteConfig = d_2.b.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final d_2 _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public e_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both table names are listed. There are no shadow tables and no views.
    return new e_2(this, _shadowTablesMap, _viewTables, "FileInfo","uploadObjectInfo");
  }

  @Override
  public void d() {
    // Empties both tables. The DELETEs run between super.c() and super.A(). super.i() sits in
    // finally, so it runs even when a DELETE throws.
    super.a();
    final c_2 _db = super.m().getWritableDatabase();
    try {
      super.c();
      _db.execSQL("DELETE FROM `FileInfo`");
      _db.execSQL("DELETE FROM `uploadObjectInfo`");
      super.A();
    } finally {
      super.i();
      // The cursor is closed at once, since only the side effect of the checkpoint is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while one is open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OssFileInfoDao getFileInfoDao() {
    // Double-checked locking. Because the field is volatile, the unlocked first read sees a fully
    // built DAO, and racing threads still create only one instance.
    if (fileInfoDao != null) {
      return fileInfoDao;
    } else {
      synchronized(this) {
        if(fileInfoDao == null) {
          fileInfoDao = new FileInfoDaoImpl(this);
        }
        return fileInfoDao;
      }
    }
  }

  @Override
  public UploadObjectInfoDao getUploadObjectInfoDao() {
    // The same lazy, single-instance creation as getFileInfoDao.
    if (uploadObjectInfoDao != null) {
      return uploadObjectInfoDao;
    } else {
      synchronized(this) {
        if(uploadObjectInfoDao == null) {
          uploadObjectInfoDao = new UploadObjectInfoDaoImpl(this);
        }
        return uploadObjectInfoDao;
      }
    }
  }
}
