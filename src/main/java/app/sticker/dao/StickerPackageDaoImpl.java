/*
 * Stores sticker packages and per-package config rows in a Room database and reads them back
 * either once or as LiveData that refreshes when the StickerPackage table changes. The constructor
 * builds reusable insert, update and shared update statements against the given RoomDatabase, and
 * the write methods run them inside a transaction. Reads build a RoomSQLiteQuery, map each cursor
 * row to a StickerPackage or PackageConfig by column name, and close the cursor afterwards. The
 * deprecated, userAdd, recommend and seq columns decide which packages each list query returns and
 * in what order; markAllDeprecated and setUserAdd change those columns, in bulk or for one id.
 */
package app.sticker.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.drarezo.sticker.model.PackageConfig;
import com.drarezo.sticker.model.StickerPackage;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the StickerPackage and package_config tables. Every write follows one pattern:
 * beginTransaction() comes before the work, setTransactionSuccessful() is reached only if the work did
 * not throw, and endTransaction() runs in every
 * case from finally.
 */
@SuppressWarnings("unchecked")
public final class StickerPackageDaoImpl implements StickerPackageDao {
  /**
   * Database that every statement and query here runs against; the adapters and shared statements
   * are created against it in the constructor, so they belong to this one instance.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full StickerPackage row. INSERT OR REPLACE means that a row clashing with an existing
   * one on a unique key replaces the old row instead of raising an error.
   */
  public final androidx.room.EntityInsertionAdapter<StickerPackage> insertionAdapterOfStickerPackage;

  /**
   * Writes a package_config row under the same replace-on-conflict rule, so a clash on a key
   * overwrites the old lastQueryTimestamp instead of failing.
   */
  public final androidx.room.EntityInsertionAdapter<PackageConfig> insertionAdapterOfPackageConfig;

  /**
   * Rewrites every column of the row whose id equals the package's own id; updateAll is its only
   * user.
   */
  public final androidx.room.EntityDeletionOrUpdateAdapter updateAdapterOfStickerPackage;

  /**
   * Parameterless statement that flags rows deprecated. SharedSQLiteStatement lets repeated calls
   * reuse one compiled statement between acquire and release.
   */
  public final SharedSQLiteStatement deprecateAllQuery;

  /**
   * Two-parameter statement used by setUserAdd. It sets the userAdd flag, moves the row to the top
   * of the seq order and clears recommend.
   */
  public final SharedSQLiteStatement updateUserAddQuery;

  // Converts the names and summarys columns to and from their stored string form
  public final StickerConverters converter = new StickerConverters();

  /**
   * Builds all adapters and shared statements up front. Each createQuery is only asked for its SQL
   * when its statement is first acquired, so nothing is compiled here.
   */
  public StickerPackageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapterOfStickerPackage = new androidx.room.EntityInsertionAdapter<StickerPackage>(__db) {
      @Override
      public String createQuery() {
        // Placeholder N takes the Nth listed column, so the bind calls below must keep this order.
        // A new column needs an entry in this list, one more ?, and a matching bind at the same
        // position.
        return "INSERT OR REPLACE INTO `StickerPackage`(`id`,`lastUpdateTime`,`name`,`packUrl`,`bigPicUrl`,`smallPicUrl`,`size`,`summary`,`deprecated`,`userAdd`,`seq`,`names`,`summarys`,`recommend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackage value) {
        // bindString does not accept null, so each nullable String column is bound with bindNull
        // instead. The same test repeats for every String field below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastUpdateTime());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPackUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackUrl());
        }
        if (value.getBigPicUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBigPicUrl());
        }
        if (value.getSmallPicUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSmallPicUrl());
        }
        if (value.getSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSize());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSummary());
        }
        // Booleans are stored as 1 or 0. Every reader in this class turns any nonzero value back
        // into true.
        final int _tmp = value.isDeprecated() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = value.isUserAdd() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // seq is an int, widened to long for binding and read back with getInt.
        stmt.bindLong(11, value.getSeq());
        // A null from toJson is stored as SQL NULL. Any string it returns is later passed
        // unchanged to fromJson, so the two converter methods must stay inverses of each other.
        final String _tmp_2 = converter.toJson(value.getNames());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3 = converter.toJson(value.getSummarys());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final int _tmp_4 = value.getRecommend() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
      }
    };
    this.insertionAdapterOfPackageConfig = new androidx.room.EntityInsertionAdapter<PackageConfig>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind: id is 1 and
        // lastQueryTimestamp is 2.
        return "INSERT OR REPLACE INTO `package_config`(`id`,`lastQueryTimestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PackageConfig value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // lastQueryTimestamp is a primitive long, so it can never be null and needs no null
        // branch.
        stmt.bindLong(2, value.getLastQueryTimestamp());
      }
    };
    this.updateAdapterOfStickerPackage = new androidx.room.EntityDeletionOrUpdateAdapter<StickerPackage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw. The transaction in
        // updateAll is then not marked successful, so the whole batch rolls back. The row is found
        // by WHERE id = ?, and that same id is written back into id. This adapter therefore cannot
        // move a package to a new id: changing getId() only changes which row is targeted.
        return "UPDATE OR ABORT `StickerPackage` SET `id` = ?,`lastUpdateTime` = ?,`name` = ?,`packUrl` = ?,`bigPicUrl` = ?,`smallPicUrl` = ?,`size` = ?,`summary` = ?,`deprecated` = ?,`userAdd` = ?,`seq` = ?,`names` = ?,`summarys` = ?,`recommend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPackage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastUpdateTime());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPackUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackUrl());
        }
        if (value.getBigPicUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBigPicUrl());
        }
        if (value.getSmallPicUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSmallPicUrl());
        }
        if (value.getSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSize());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSummary());
        }
        final int _tmp = value.isDeprecated() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = value.isUserAdd() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getSeq());
        final String _tmp_2 = converter.toJson(value.getNames());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3 = converter.toJson(value.getSummarys());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final int _tmp_4 = value.getRecommend() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        // Parameter 15 is the WHERE id, bound from the same getId() as parameter 1. A null id
        // becomes id = NULL, which is never true in SQL, so such a package updates no row.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    this.deprecateAllQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row is set and counted, including rows that are already
        // deprecated.
        final String _query = "UPDATE StickerPackage SET deprecated = 1";
        return _query;
      }
    };
    this.updateUserAddQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery reads the table's current highest seq, so the matched row gets one more
        // than that and sorts first under seq DESC. Example: rows with seq 3, 7 and 5; calling
        // this on the seq-3 row gives it 8. recommend is set to 0 whether userAdd is true or
        // false.
        final String _query = "UPDATE StickerPackage SET userAdd = ?, seq = (SELECT max(seq) + 1 FROM StickerPackage), recommend = 0 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(StickerPackage sticker) {
    // Room check that this blocking call is not made from a suspending transaction's context; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the package through the adapter's bind method and executes the INSERT OR REPLACE
      // once.
      insertionAdapterOfStickerPackage.insert(sticker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<? extends StickerPackage> stickers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction. An exception on any element rolls back
      // the elements already written, and the table keeps its previous contents. An empty list
      // commits an empty transaction.
      insertionAdapterOfStickerPackage.insert(stickers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StickerPackage getPackageById(String id) {
    // Unlike the list queries, this one has no deprecated filter, so a package flagged by
    // markAllDeprecated is still returned here.
    final String _sql = "SELECT * FROM StickerPackage WHERE id = ? ";
    // acquire takes the SQL and its placeholder count, 1 here. The query object is pooled, which
    // is why it is released in finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL. id = NULL matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up by column name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, so a result lacking any of the fourteen columns fails
      // before a package is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
      final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
      final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
      final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
      final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
      final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
      final StickerPackage _result;
      // Only the first row is read. If the query returns no row, the result is null rather than an
      // empty package.
      if(_cursor.moveToFirst()) {
        _result = new StickerPackage();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _result.setLastUpdateTime(_tmpLastUpdateTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPackUrl;
        _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
        _result.setPackUrl(_tmpPackUrl);
        final String _tmpBigPicUrl;
        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
        _result.setBigPicUrl(_tmpBigPicUrl);
        final String _tmpSmallPicUrl;
        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
        _result.setSmallPicUrl(_tmpSmallPicUrl);
        final String _tmpSize;
        _tmpSize = _cursor.getString(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final boolean _tmpDeprecated;
        final int _tmp;
        // Any nonzero stored value becomes true: 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
        _tmpDeprecated = _tmp != 0;
        _result.setDeprecated(_tmpDeprecated);
        final boolean _tmpUserAdd;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
        _tmpUserAdd = _tmp_1 != 0;
        _result.setUserAdd(_tmpUserAdd);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _result.setSeq(_tmpSeq);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfNames);
        // names and summarys pass back through the same converter that wrote them in toJson.
        _result.setNames(converter.fromJson(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSummarys);
        _result.setSummarys(converter.fromJson(_tmp_3));
        final boolean _tmpRecommend;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfRecommend);
        _tmpRecommend = _tmp_4 != 0;
        _result.setRecommend(_tmpRecommend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PackageConfig getPackageConfig(String packId) {
    // The upper-case PACKAGE_CONFIG still finds the package_config table, because SQLite compares
    // table names without regard to case.
    final String _sql = "SELECT * FROM PACKAGE_CONFIG WHERE id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastQueryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastQueryTimestamp");
      final PackageConfig _result;
      // If packId has no config row, the method returns null rather than a PackageConfig whose
      // timestamp is 0, so callers can tell a missing config from a zero timestamp.
      if(_cursor.moveToFirst()) {
        _result = new PackageConfig();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLastQueryTimestamp;
        _tmpLastQueryTimestamp = _cursor.getLong(_cursorIndexOfLastQueryTimestamp);
        _result.setLastQueryTimestamp(_tmpLastQueryTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(PackageConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds id and lastQueryTimestamp and executes the INSERT OR REPLACE inside the open
      // transaction.
      insertionAdapterOfPackageConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(List<? extends StickerPackage> packageList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the UPDATE once per list element and adds up the rows each run
      // changed. A package whose id matches no row adds 0. Example: three packages, two that each
      // match one row and one with an unknown id, give 2. An empty list returns 0.
      _total += updateAdapterOfStickerPackage.handleMultiple(packageList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int markAllDeprecated() {
    __db.assertNotSuspendingTransaction();
    // The statement is obtained before the transaction opens and handed back through release() in
    // finally, so it is returned even when the update throws.
    final SupportSQLiteStatement _stmt = deprecateAllQuery.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows the UPDATE touched, which is the table's full row count because
      // the statement has no WHERE clause. Example: 5 rows, 2 already deprecated, returns 5.
      // Afterwards queryForAll and all three observe methods return empty lists until rows are
      // written again with deprecated false.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      deprecateAllQuery.release(_stmt);
    }
  }

  @Override
  public int setUserAdd(String id, boolean userAdd) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens. The acquired statement is held by this call
    // until release, so another caller cannot rebind it in between.
    final SupportSQLiteStatement _stmt = updateUserAddQuery.acquire();
    int _argIndex = 1;
    final int _tmp = userAdd ? 1 : 0;
    // Parameter 1 is the userAdd ?, stored as 1 or 0; parameter 2 is the WHERE id ?, matching
    // their order in the SQL.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null id is bound as NULL, which matches no row, so the update changes nothing and the
    // method returns 0.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows had a matching id, 0 for an unknown id. Even with userAdd false, a
      // matched row still gets the new seq and recommend 0.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      updateUserAddQuery.release(_stmt);
    }
  }

  @Override
  public LiveData<List<StickerPackage>> observeSortedPackages() {
    // Given the WHERE clause, the sort key is 0 for user-added rows and 1 for rows that are only
    // recommended, so recommended-only packs come first. Each group is then ordered by seq, then
    // lastUpdateTime, both descending. Example: A (userAdd 1, recommend 1, seq 9) has key 0, and B
    // (userAdd 0, recommend 1, seq 2) has key 1, so B is listed before A.
    final String _sql = "SELECT * FROM StickerPackage WHERE (userAdd = 1 OR recommend = 1) AND deprecated = 0 ORDER BY CASE WHEN userAdd = 1 THEN 0 ELSE recommend END DESC, seq DESC, lastUpdateTime DESC ";
    // Placeholder count 0, since the query binds no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs call when it first becomes active and again whenever the invalidation
    // tracker reports a change to StickerPackage. false means the query is not wrapped in a
    // transaction. The same _statement serves every rerun, so it cannot be released in call's
    // finally.
    return __db.getInvalidationTracker().createLiveData(new String[]{"StickerPackage"}, false, new Callable<List<StickerPackage>>() {
      @Override
      public List<StickerPackage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
          final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
          final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
          final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
          final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
          final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
          // Sizing the list from getCount avoids regrowth. An empty result gives an empty list,
          // never null.
          final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerPackage _item;
            _item = new StickerPackage();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
            _item.setLastUpdateTime(_tmpLastUpdateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPackUrl;
            _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
            _item.setPackUrl(_tmpPackUrl);
            final String _tmpBigPicUrl;
            _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
            _item.setBigPicUrl(_tmpBigPicUrl);
            final String _tmpSmallPicUrl;
            _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
            _item.setSmallPicUrl(_tmpSmallPicUrl);
            final String _tmpSize;
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            _item.setSummary(_tmpSummary);
            final boolean _tmpDeprecated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
            _tmpDeprecated = _tmp != 0;
            _item.setDeprecated(_tmpDeprecated);
            final boolean _tmpUserAdd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
            _tmpUserAdd = _tmp_1 != 0;
            _item.setUserAdd(_tmpUserAdd);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNames);
            _item.setNames(converter.fromJson(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSummarys);
            _item.setSummarys(converter.fromJson(_tmp_3));
            final boolean _tmpRecommend;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRecommend);
            _tmpRecommend = _tmp_4 != 0;
            _item.setRecommend(_tmpRecommend);
            _result.add(_item);
          }
          // Each rerun returns a new list of new StickerPackage objects, built fresh from the
          // cursor.
          return _result;
        } finally {
          // Only the cursor is closed here; _statement has to stay usable for the next rerun.
          _cursor.close();
        }
      }

      // Releases the query once this callable is garbage-collected
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<StickerPackage>> observeUserPackages() {
    // Returns only user-added, non-deprecated packs, highest seq first. setUserAdd gives a row
    // max(seq) + 1, so the pack most recently flagged through it comes first.
    final String _sql = "SELECT * FROM StickerPackage WHERE userAdd = 1 AND deprecated = 0 ORDER BY seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns on every change to StickerPackage, including changes to rows this filter excludes, so
    // observers can receive an unchanged list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"StickerPackage"}, false, new Callable<List<StickerPackage>>() {
      @Override
      public List<StickerPackage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
          final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
          final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
          final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
          final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
          final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
          // An empty list rather than null when no pack is user-added.
          final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerPackage _item;
            _item = new StickerPackage();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
            _item.setLastUpdateTime(_tmpLastUpdateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPackUrl;
            _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
            _item.setPackUrl(_tmpPackUrl);
            final String _tmpBigPicUrl;
            _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
            _item.setBigPicUrl(_tmpBigPicUrl);
            final String _tmpSmallPicUrl;
            _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
            _item.setSmallPicUrl(_tmpSmallPicUrl);
            final String _tmpSize;
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            _item.setSummary(_tmpSummary);
            final boolean _tmpDeprecated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
            _tmpDeprecated = _tmp != 0;
            _item.setDeprecated(_tmpDeprecated);
            final boolean _tmpUserAdd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
            _tmpUserAdd = _tmp_1 != 0;
            _item.setUserAdd(_tmpUserAdd);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNames);
            _item.setNames(converter.fromJson(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSummarys);
            _item.setSummarys(converter.fromJson(_tmp_3));
            final boolean _tmpRecommend;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRecommend);
            _tmpRecommend = _tmp_4 != 0;
            _item.setRecommend(_tmpRecommend);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, for the same reason as in observeSortedPackages.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<StickerPackage>> observeActivePackages() {
    // Returns every non-deprecated pack. There is no ORDER BY, so the row order is whatever SQLite
    // returns and must not be relied on.
    final String _sql = "SELECT * FROM StickerPackage WHERE deprecated = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same LiveData wiring as the other observers: it watches the StickerPackage table and shares
    // one statement across reruns.
    return __db.getInvalidationTracker().createLiveData(new String[]{"StickerPackage"}, false, new Callable<List<StickerPackage>>() {
      @Override
      public List<StickerPackage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
          final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
          final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
          final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
          final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
          final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
          // The list has one entry per non-deprecated row and is empty, not null, when every row
          // is deprecated.
          final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerPackage _item;
            _item = new StickerPackage();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
            _item.setLastUpdateTime(_tmpLastUpdateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPackUrl;
            _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
            _item.setPackUrl(_tmpPackUrl);
            final String _tmpBigPicUrl;
            _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
            _item.setBigPicUrl(_tmpBigPicUrl);
            final String _tmpSmallPicUrl;
            _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
            _item.setSmallPicUrl(_tmpSmallPicUrl);
            final String _tmpSize;
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            _item.setSummary(_tmpSummary);
            final boolean _tmpDeprecated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
            _tmpDeprecated = _tmp != 0;
            _item.setDeprecated(_tmpDeprecated);
            final boolean _tmpUserAdd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
            _tmpUserAdd = _tmp_1 != 0;
            _item.setUserAdd(_tmpUserAdd);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNames);
            _item.setNames(converter.fromJson(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSummarys);
            _item.setSummarys(converter.fromJson(_tmp_3));
            final boolean _tmpRecommend;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRecommend);
            _tmpRecommend = _tmp_4 != 0;
            _item.setRecommend(_tmpRecommend);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement outlives this call and is released only from finalize.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StickerPackage> queryForAll() {
    // Same filter as observeActivePackages, but read once on the calling thread, without ORDER BY,
    // so the order is unspecified.
    final String _sql = "SELECT * FROM StickerPackage WHERE deprecated = 0";
    // A fresh pooled query with no arguments. It is not reused, so finally releases it right after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
      final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
      final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
      final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
      final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
      final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
      // Preallocated to the row count; an empty table or an all-deprecated table yields an empty
      // list.
      final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackage _item;
        _item = new StickerPackage();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpLastUpdateTime;
        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _item.setLastUpdateTime(_tmpLastUpdateTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPackUrl;
        _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
        _item.setPackUrl(_tmpPackUrl);
        final String _tmpBigPicUrl;
        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
        _item.setBigPicUrl(_tmpBigPicUrl);
        final String _tmpSmallPicUrl;
        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
        _item.setSmallPicUrl(_tmpSmallPicUrl);
        final String _tmpSize;
        _tmpSize = _cursor.getString(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final boolean _tmpDeprecated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
        _tmpDeprecated = _tmp != 0;
        _item.setDeprecated(_tmpDeprecated);
        final boolean _tmpUserAdd;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
        _tmpUserAdd = _tmp_1 != 0;
        _item.setUserAdd(_tmpUserAdd);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setSeq(_tmpSeq);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfNames);
        _item.setNames(converter.fromJson(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSummarys);
        _item.setSummarys(converter.fromJson(_tmp_3));
        final boolean _tmpRecommend;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfRecommend);
        _tmpRecommend = _tmp_4 != 0;
        _item.setRecommend(_tmpRecommend);
        _result.add(_item);
      }
      // The returned list is a snapshot that does not change later; callers that need updates use
      // observeActivePackages.
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, so the pooled query is returned only once nothing
      // reads from it.
      _statement.release();
    }
  }
}
