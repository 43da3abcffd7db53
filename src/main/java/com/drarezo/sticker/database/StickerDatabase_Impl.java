/*
 * Sets up the Room-backed SQLite store for four tables: stickers, sticker packages, per-package
 * query times, and stickers sent as replies. When the database opens, the helper from
 * createOpenHelper creates the tables, runs the registered callbacks, and checks the on-disk
 * schema after migrations. The invalidation tracker watches the same four table names. The three
 * DAO getters each build one DAO lazily and share it. clearAllTables empties every table in one
 * transaction, then checkpoints the write-ahead log and runs VACUUM.
 */
package com.drarezo.sticker.database;

import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;

import app.sticker.dao.ReplyStickerDao;
import app.sticker.dao.ReplyStickerDao2;
import app.sticker.dao.StickerDao;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerPackageDao;
import app.sticker.dao.StickerPackageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The superclass fields mDatabase and mCallbacks are shared with the open delegate below.
 * mDatabase is set on each open, and the callbacks are read during create and open.
 */
public final class StickerDatabase_Impl extends StickerDatabase {
  /**
   * Stays null until getStickerDao first runs. It is volatile so the unlocked read in the getter
   * sees a fully built instance.
   */
  public volatile StickerDao stickerDao_1;

  /**
   * Cached package DAO, set once by getPackageDao under the lock on this object.
   */
  public volatile StickerPackageDao stickerPackageDao_1;

  /**
   * Cached reply DAO, filled by getReplyStickerDao. Its declared type is ReplyStickerDao, but it
   * holds a ReplyStickerDao2.
   */
  public volatile ReplyStickerDao repStickerDao_1;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration_) {
    // Schema version 5
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration_, new androidx.room.RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The key pairs id with packageId, so the same sticker id can appear once in each package.
        // Saving it twice in one package conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`id` TEXT NOT NULL, `name` TEXT, `bigPicUrl` TEXT, `smallPicUrl` TEXT, `packageId` TEXT NOT NULL, `bigPicWidth` INTEGER NOT NULL, `bigPicHeight` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `names` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`, `packageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackage` (`id` TEXT NOT NULL, `lastUpdateTime` TEXT, `name` TEXT, `packUrl` TEXT, `bigPicUrl` TEXT, `smallPicUrl` TEXT, `size` TEXT, `summary` TEXT, `deprecated` INTEGER NOT NULL, `userAdd` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `names` TEXT, `summarys` TEXT, `recommend` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_config` (`id` TEXT NOT NULL, `lastQueryTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The id is assigned by SQLite and never reused. emoticon_id is the only nullable column
        // here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_sticker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` TEXT NOT NULL, `sticker_id` TEXT NOT NULL, `sender_name` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `sender_appkey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `emoticon_id` INTEGER)");
        // This index makes a reply unique per message, sender, app key and time. For example, two
        // rows that match in all four but differ by one in timestamp are both allowed.
        _db.execSQL("CREATE UNIQUE INDEX `index_unique` ON `reply_sticker` (`mid`, `sender_id`, `sender_appkey`, `timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the schema's identity hash. INSERT OR REPLACE overwrites it
        // when the tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af6a472de4b29e1ce5489d723a7314d7')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped, and room_master_table stays. createAllTables
        // rewrites its row afterward anyway.
        _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerPackage`");
        _db.execSQL("DROP TABLE IF EXISTS `package_config`");
        _db.execSQL("DROP TABLE IF EXISTS `reply_sticker`");
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // This runs only when the file is first created, after createAllTables, so the callbacks
        // can seed data into tables that already exist.
        if (StickerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StickerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StickerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up and before the
        // callbacks run. That way any query made from a callback uses this connection.
        StickerDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (StickerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = StickerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            StickerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // This runs after migrations and clears any full-text sync triggers so the tracker can
        // manage triggers itself.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Verifies that every table on disk matches the expected schema.
      @Override
      public void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The capacity equals the column count. The last argument is the column's position in the
        // primary key, where 0 means it is not in the key: id is 1 and packageId is 2, matching
        // PRIMARY KEY(id, packageId).
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(10);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columns.put("bigPicUrl", new TableInfo.Column("bigPicUrl", "TEXT", false, 0));
        _columns.put("smallPicUrl", new TableInfo.Column("smallPicUrl", "TEXT", false, 0));
        _columns.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 2));
        _columns.put("bigPicWidth", new TableInfo.Column("bigPicWidth", "INTEGER", true, 0));
        _columns.put("bigPicHeight", new TableInfo.Column("bigPicHeight", "INTEGER", true, 0));
        _columns.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        _columns.put("names", new TableInfo.Column("names", "TEXT", false, 0));
        _columns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columns, _foreignKeys, _indices);
        // The actual table is read back from the database. equals compares columns, foreign keys
        // and indices, so a missing column, a changed type or a changed nullability each throw
        // below.
        final TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
        if (! _infoSticker.equals(_existingSticker)) {
          throw new IllegalStateException("Migration didn't properly handle Sticker(com.drarezo.sticker.model.Sticker).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
        // Only id is in the key here. The boolean columns deprecated, userAdd and recommend are
        // stored as non-null INTEGERs.
        final HashMap<String, TableInfo.Column> _columns_1 = new HashMap<String, TableInfo.Column>(14);
        _columns_1.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columns_1.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "TEXT", false, 0));
        _columns_1.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columns_1.put("packUrl", new TableInfo.Column("packUrl", "TEXT", false, 0));
        _columns_1.put("bigPicUrl", new TableInfo.Column("bigPicUrl", "TEXT", false, 0));
        _columns_1.put("smallPicUrl", new TableInfo.Column("smallPicUrl", "TEXT", false, 0));
        _columns_1.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columns_1.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columns_1.put("deprecated", new TableInfo.Column("deprecated", "INTEGER", true, 0));
        _columns_1.put("userAdd", new TableInfo.Column("userAdd", "INTEGER", true, 0));
        _columns_1.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        _columns_1.put("names", new TableInfo.Column("names", "TEXT", false, 0));
        _columns_1.put("summarys", new TableInfo.Column("summarys", "TEXT", false, 0));
        _columns_1.put("recommend", new TableInfo.Column("recommend", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackage = new TableInfo("StickerPackage", _columns_1, _foreignKeys_1, _indices_1);
        final TableInfo _existingStickerPackage = TableInfo.read(_db, "StickerPackage");
        if (! _infoStickerPackage.equals(_existingStickerPackage)) {
          throw new IllegalStateException("Migration didn't properly handle StickerPackage(com.drarezo.sticker.model.StickerPackage).\n"
                  + " Expected:\n" + _infoStickerPackage + "\n"
                  + " Found:\n" + _existingStickerPackage);
        }
        final HashMap<String, TableInfo.Column> _columns_2 = new HashMap<String, TableInfo.Column>(2);
        _columns_2.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columns_2.put("lastQueryTimestamp", new TableInfo.Column("lastQueryTimestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackageConfig = new TableInfo("package_config", _columns_2, _foreignKeys_2, _indices_2);
        final TableInfo _existingPackageConfig = TableInfo.read(_db, "package_config");
        if (! _infoPackageConfig.equals(_existingPackageConfig)) {
          throw new IllegalStateException("Migration didn't properly handle package_config(com.drarezo.sticker.model.PackageConfig).\n"
                  + " Expected:\n" + _infoPackageConfig + "\n"
                  + " Found:\n" + _existingPackageConfig);
        }
        // The expected index set must contain index_unique with the same four columns in the same
        // order, or validation fails.
        final HashMap<String, TableInfo.Column> _columns_3 = new HashMap<String, TableInfo.Column>(8);
        _columns_3.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columns_3.put("mid", new TableInfo.Column("mid", "TEXT", true, 0));
        _columns_3.put("sticker_id", new TableInfo.Column("sticker_id", "TEXT", true, 0));
        _columns_3.put("sender_name", new TableInfo.Column("sender_name", "TEXT", true, 0));
        _columns_3.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 0));
        _columns_3.put("sender_appkey", new TableInfo.Column("sender_appkey", "TEXT", true, 0));
        _columns_3.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columns_3.put("emoticon_id", new TableInfo.Column("emoticon_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_3 = new HashSet<TableInfo.Index>(1);
        _indices_3.add(new TableInfo.Index("index_unique", true, Arrays.asList("mid","sender_id","sender_appkey","timestamp")));
        final TableInfo _infoReplySticker = new TableInfo("reply_sticker", _columns_3, _foreignKeys_3, _indices_3);
        final TableInfo _existingReplySticker = TableInfo.read(_db, "reply_sticker");
        if (! _infoReplySticker.equals(_existingReplySticker)) {
          throw new IllegalStateException("Migration didn't properly handle reply_sticker(com.drarezo.sticker.model.ReplySticker).\n"
                  + " Expected:\n" + _infoReplySticker + "\n"
                  + " Found:\n" + _existingReplySticker);
        }
      }
    }, "af6a472de4b29e1ce5489d723a7314d7", "b32ffdcdca77e057458530f4eed8665b");
    // The file name comes from the Room configuration. Room uses a null name for an in-memory
    // database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _SupportSQLiteOpenHelperConfiguration = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration_.context).name(configuration_.name).callback(_openCallback).build();
    // The helper is built by the factory in the configuration, so the SQLite implementation can be
    // swapped without changing this class.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration_.sqliteOpenHelperFactory.create(_SupportSQLiteOpenHelperConfiguration);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views. The
    // names passed after them must match the tables created above, or changes to a missing table
    // would not reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Sticker","StickerPackage","package_config","reply_sticker");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below can be slow, so Room rejects this call on the main thread
    // unless the configuration allows it.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together. If one fails, setTransactionSuccessful is skipped and
      // endTransaction rolls all of them back.
      beginTransaction();
      _db.execSQL("DELETE FROM `Sticker`");
      _db.execSQL("DELETE FROM `StickerPackage`");
      _db.execSQL("DELETE FROM `package_config`");
      _db.execSQL("DELETE FROM `reply_sticker`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // These steps run even after a failed delete. A full checkpoint writes the log back into the
      // main file first so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StickerDao getStickerDao() {
    // With double-checked locking, only the first callers pay for the lock. Later calls return the
    // cached DAO without synchronizing.
    if (stickerDao_1 != null) {
      return stickerDao_1;
    } else {
      synchronized(this) {
        // This second check inside the lock keeps two threads that both saw null from building two
        // DAOs.
        if(stickerDao_1 == null) {
          stickerDao_1 = new StickerDaoImpl(this);
        }
        return stickerDao_1;
      }
    }
  }

  @Override
  public StickerPackageDao getPackageDao() {
    if (stickerPackageDao_1 != null) {
      return stickerPackageDao_1;
    } else {
      synchronized(this) {
        // Same pattern as getStickerDao, guarded by the same monitor, so creating any one DAO
        // briefly blocks creation of the others.
        if(stickerPackageDao_1 == null) {
          stickerPackageDao_1 = new StickerPackageDaoImpl(this);
        }
        return stickerPackageDao_1;
      }
    }
  }

  @Override
  public ReplyStickerDao getReplyStickerDao() {
    if (repStickerDao_1 != null) {
      return repStickerDao_1;
    } else {
      synchronized(this) {
        if(repStickerDao_1 == null) {
          // The getter returns its ReplyStickerDao type, but the instance built here is a
          // ReplyStickerDao2, and callers get that same object on every later call.
          repStickerDao_1 = new ReplyStickerDao2(this);
        }
        return repStickerDao_1;
      }
    }
  }
}
