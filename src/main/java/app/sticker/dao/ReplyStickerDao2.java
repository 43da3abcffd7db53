/*
 * Stores and reads reply-sticker rows in the reply_sticker table through a Room database. Inserts
 * go through one reusable insertion adapter that binds each field of the object to a placeholder.
 * Each write runs in its own transaction, and deletion by emoticon id builds its IN list to fit
 * the ids passed. The list query returns LiveData that reruns the select whenever reply_sticker
 * changes and maps each row back into a ReplySticker.
 */
package app.sticker.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarezo.sticker.model.ReplySticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReplyStickerDao2 implements ReplyStickerDao {
    /**
     * Shared by every method: writes wrap their statements in its transactions, and the
     * invalidation tracker behind the list query comes from it.
     */
    public final RoomDatabase database;
    /**
     * Built once in the constructor and reused for single and list inserts; it binds all eight
     * columns in the order the INSERT lists them.
     */
    public final EntityInsertionAdapter<ReplySticker> insertionAdapter;

    public ReplyStickerDao2(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ReplySticker>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that conflicts with a stored one instead of replacing it,
                // and nullif turns an id of 0 into NULL rather than storing a literal 0.
                return "INSERT OR IGNORE INTO `reply_sticker`(`id`,`mid`,`sticker_id`,`sender_name`,`sender_id`,`sender_appkey`,`timestamp`,`emoticon_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReplySticker value) {
                statement.bindLong(1, value.getId());
                // Each nullable string binds SQL NULL explicitly rather than passing null to
                // bindString.
                if (value.getMid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMid());
                }
                if (value.getStickerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getStickerId());
                }
                if (value.getSenderName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSenderName());
                }
                if (value.getSenderId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getSenderId());
                }
                if (value.getSenderAppKey() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSenderAppKey());
                }
                // timestamp is a primitive and always bound; emoticon_id below is a nullable Long,
                // so it gets the same null check as the strings.
                statement.bindLong(7, value.getTimestamp());
                if (value.getEmoticonId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getEmoticonId());
                }
            }
        };
    }

    @Override
    public void insert(final ReplySticker replySticker) {
        // Room's check against running this blocking write inside a suspending transaction; it
        // comes before beginTransaction, so a failed check never opens a transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(replySticker);
            // Reached only if the insert did not throw; otherwise endTransaction in finally rolls
            // the write back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertStickerPackages(final List<ReplySticker> replyStickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in one transaction, so an exception leaves none of it written,
            // while rows that conflict are still skipped one by one by OR IGNORE.
            this.insertionAdapter.insert(replyStickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteByEmoticonId(final long... id) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM `reply_sticker` WHERE `emoticon_id` IN (");
        int _inputSize = id.length;
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        // Compiled per call rather than shared, since the placeholder count depends on the length
        // of the argument.
        SupportSQLiteStatement statement = database.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : id) {
            statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows removed, which is returned once the
            // transaction is marked successful.
            final int _result = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ReplySticker>> getReplyStickerList(final String mid) {
        // The query is acquired once here and reused on every rerun of the LiveData, returning
        // rows for one mid with the newest timestamp first.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `reply_sticker` WHERE mid = ? ORDER BY timestamp DESC", 1);
        // A null mid binds NULL, and mid = NULL is never true in SQL, so that list is always
        // empty.
        if (mid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mid);
        }
        // The tracker watches reply_sticker and reruns call() after each change to it; false means
        // each run is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"reply_sticker"}, false, new Callable<List<ReplySticker>>() {
            @Override
            public List<ReplySticker> call() throws Exception {
                final Cursor cursor = DBUtil.query(ReplyStickerDao2.this.database, statement, false);
                try {
                    // Column indexes are looked up by name on each run, so they follow the table's
                    // actual column order and throw if a column is missing.
                    final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int mid = CursorUtil.getColumnIndexOrThrow(cursor, "mid");
                    final int stickerId = CursorUtil.getColumnIndexOrThrow(cursor, "sticker_id");
                    final int senderName = CursorUtil.getColumnIndexOrThrow(cursor, "sender_name");
                    final int senderId = CursorUtil.getColumnIndexOrThrow(cursor, "sender_id");
                    final int senderAppKey = CursorUtil.getColumnIndexOrThrow(cursor, "sender_appkey");
                    final int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    final int emoticonId = CursorUtil.getColumnIndexOrThrow(cursor, "emoticon_id");
                    final List<ReplySticker> _result = new ArrayList<ReplySticker>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ReplySticker _item;
                        _item = new ReplySticker();
                        _item.setId(cursor.getLong(id));
                        _item.setMid(cursor.getString(mid));
                        _item.setStickerId(cursor.getString(stickerId));
                        _item.setSenderName(cursor.getString(senderName));
                        _item.setSenderId(cursor.getString(senderId));
                        _item.setSenderAppKey(cursor.getString(senderAppKey));
                        _item.setTimestamp(cursor.getLong(timestamp));
                        Long _tmp;
                        // isNull is checked first so a NULL emoticon_id stays null in the Long
                        // instead of being read as a number.
                        if (cursor.isNull(emoticonId)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(emoticonId);
                        }
                        _item.setEmoticonId(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement is kept for the next rerun.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }
}
