/*
 * Room database implementation for two tables, FileInfo and uploadObjectInfo. createOpenHelper
 * wraps table creation, table dropping, the open and create callbacks, and post-migration schema
 * checks in a RoomOpenHelper for schema version 2. It then builds the SQLite helper through the
 * factory taken from the configuration. createInvalidationTracker registers both tables for change
 * notifications. Each DAO is built lazily with double-checked locking on a volatile field, so each
 * database instance gets exactly one.
 */
package com.branoro.oss.db;

import androidx.room.RoomDatabase;

import app.oss.dao.FileInfoDaoImpl;
import app.oss.dao.UploadObjectInfoDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class OssRoomDatabase_Impl extends OssRoomDatabase {
  public volatile OssFileInfoDao fileInfoDao;
  public volatile UploadObjectInfoDao uploadObjectInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate carries schema version 2, and the two hash strings passed after it let Room
    // compare the stored schema identity with the expected one when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileInfo` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `modify` INTEGER NOT NULL, `md5` TEXT NOT NULL, `sofar` INTEGER NOT NULL, `total` INTEGER NOT NULL, `error` TEXT, `state` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadObjectInfo` (`uploadId` TEXT NOT NULL, `appId` TEXT NOT NULL, `bucket` TEXT NOT NULL, `id` TEXT NOT NULL, `md5` TEXT NOT NULL, `filePath` TEXT NOT NULL, `partSize` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps a single row with id 42 that holds the identity hash; INSERT OR
        // REPLACE overwrites it rather than adding duplicates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '219d0dbe7d1ff781b93fa25f4562bc4d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `FileInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadObjectInfo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks run in list order, and only when a callback list was supplied.
        if (OssRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = OssRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) OssRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up before the callbacks
        // run, so the callbacks already see an initialized database.
        OssRoomDatabase_Impl.this.mDatabase = _db;
        OssRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (OssRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = OssRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) OssRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema, reads the actual one from disk with TableInfo.read, and
        // throws IllegalStateException with both descriptions if they differ. In each Column, the
        // boolean is the NOT NULL flag and the last number is the primary-key position. Here id is
        // 1, every other column is 0, and only error and state are nullable, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsFileInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsFileInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFileInfo.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsFileInfo.put("modify", new TableInfo.Column("modify", "INTEGER", true, 0));
        _columnsFileInfo.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
        _columnsFileInfo.put("sofar", new TableInfo.Column("sofar", "INTEGER", true, 0));
        _columnsFileInfo.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsFileInfo.put("error", new TableInfo.Column("error", "TEXT", false, 0));
        _columnsFileInfo.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileInfo = new TableInfo("FileInfo", _columnsFileInfo, _foreignKeysFileInfo, _indicesFileInfo);
        final TableInfo _existingFileInfo = TableInfo.read(_db, "FileInfo");
        if (!_infoFileInfo.equals(_existingFileInfo)) {
          throw new IllegalStateException("Migration didn't properly handle FileInfo(com.branoro.oss.model.OssFileInfo).\n"
              + " Expected:\n" + _infoFileInfo + "\n"
              + " Found:\n" + _existingFileInfo);
        }
        // Same check for uploadObjectInfo. id is the single primary-key column even though it is
        // the fourth column added.
        final HashMap<String, TableInfo.Column> _columnsUploadObjectInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsUploadObjectInfo.put("uploadId", new TableInfo.Column("uploadId", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("appId", new TableInfo.Column("appId", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("bucket", new TableInfo.Column("bucket", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUploadObjectInfo.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0));
        _columnsUploadObjectInfo.put("partSize", new TableInfo.Column("partSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadObjectInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadObjectInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadObjectInfo = new TableInfo("uploadObjectInfo", _columnsUploadObjectInfo, _foreignKeysUploadObjectInfo, _indicesUploadObjectInfo);
        final TableInfo _existingUploadObjectInfo = TableInfo.read(_db, "uploadObjectInfo");
        if (!_infoUploadObjectInfo.equals(_existingUploadObjectInfo)) {
          throw new IllegalStateException("Migration didn't properly handle uploadObjectInfo(com.branoro.oss.model.UploadObjectInfo).\n"
              + " Expected:\n" + _infoUploadObjectInfo + "\n"
              + " Found:\n" + _existingUploadObjectInfo);
        }
      }
    }, "219d0dbe7d1ff781b93fa25f4562bc4d", "410b24539531079f67a7dc4cb6b2ec44");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory in the configuration, so the SQLite implementation is
    // whatever the database builder supplied.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so tracking covers only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileInfo","uploadObjectInfo");
  }

  @Override
  public void clearAllTables() {
    // Empties both tables. The DELETEs run between beginTransaction() and
    // setTransactionSuccessful(). endTransaction() sits in
    // finally, so it runs even when a DELETE throws.
    super.assertNotMainThread();
    // Runs only off the main thread, since assertNotMainThread throws otherwise.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FileInfo`");
      _db.execSQL("DELETE FROM `uploadObjectInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint runs after the transaction ends. VACUUM is skipped while a
      // transaction is still open, for example an outer one from the caller, because SQLite
      // rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OssFileInfoDao getFileInfoDao() {
    // After the first creation this path returns without taking the lock; volatile makes the
    // published instance visible to other threads.
    if (fileInfoDao != null) {
      return fileInfoDao;
    } else {
      synchronized(this) {
        // The null check is repeated under the lock because another thread may have created the
        // DAO between the first check and acquiring the lock.
        if(fileInfoDao == null) {
          fileInfoDao = new FileInfoDaoImpl(this);
        }
        return fileInfoDao;
      }
    }
  }

  @Override
  public UploadObjectInfoDao getUploadObjectInfoDao() {
    if (uploadObjectInfoDao != null) {
      return uploadObjectInfoDao;
    } else {
      synchronized(this) {
        // Same double-checked creation as getFileInfoDao, guarded by the same lock on this.
        if(uploadObjectInfoDao == null) {
          uploadObjectInfoDao = new UploadObjectInfoDaoImpl(this);
        }
        return uploadObjectInfoDao;
      }
    }
  }
}
