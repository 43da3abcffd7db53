/*
 * Keeps each account's folders and their messages in an SQLite database of two tables, reached
 * through one shared helper per application context. Sync code first resolves a folder with
 * getFolderId, then writes messages with saveMessage, refreshes flags with updateFlags and prunes
 * with deleteMessagesNotIn, while readers list folders or uids, or take a cursor from
 * queryMessages. A message row is keyed by its folder id and server uid together, so saving the
 * same uid again replaces the row. The message columns written here are the ones queryMessages and
 * its callers' selections refer to.
 */
package com.drarezo.mail.mailstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mail client's local store: the folders of each account and the messages synchronised into them, with
 * their headers, flags, preview and text.
 */
public class LocalStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mail_store.db";
    /**
     * Upper bound on the stored preview, in characters; the full text is kept separately in the
     * text column.
     */
    private static final int PREVIEW_LENGTH = 512;
    /**
     * The shared helper, replaced when a call brings a different application context.
     */
    private static LocalStore instance;
    private final Context context;

    private LocalStore(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot each build a helper; holding the application context
     * keeps the helper from holding on to a shorter-lived one.
     */
    public static synchronized LocalStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new LocalStore(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair means one folder row per account and name, which getFolderId relies on
        // when it reads the first match.
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, account_uuid TEXT NOT NULL, name TEXT NOT NULL, UNIQUE (account_uuid, name))");
        // UNIQUE (folder_id, uid) is what lets saveMessage's CONFLICT_REPLACE overwrite an earlier
        // copy; preview_type defaults to the stored value of DatabasePreviewType.NONE, and the
        // flag columns hold 0 or 1.
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL, uid TEXT NOT NULL, message_id TEXT, subject TEXT, "
                + "date INTEGER, internal_date INTEGER, sender_list TEXT, to_list TEXT, cc_list TEXT, read INTEGER DEFAULT 0, flagged INTEGER DEFAULT 0, "
                + "answered INTEGER DEFAULT 0, attachment_count INTEGER DEFAULT 0, size INTEGER DEFAULT 0, preview_type TEXT DEFAULT 'none', preview TEXT, text TEXT, "
                + "UNIQUE (folder_id, uid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The id of an account's folder, created when asked; -1 for a folder that is not kept. */
    public synchronized long getFolderId(String accountUuid, String name, boolean create) {
        // The cursor is closed by try-with-resources before any insert; the method is synchronized
        // so two callers of it cannot both miss the row and both insert.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM folders WHERE account_uuid = ? AND name = ?", new String[]{accountUuid, name})) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        if (!create) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("account_uuid", accountUuid);
        values.put("name", name);
        // insertOrThrow returns the new row id and throws on failure rather than returning -1, so
        // -1 keeps meaning only "not kept".
        return getWritableDatabase().insertOrThrow("folders", null, values);
    }

    public List<LocalFolder> getFolders(String accountUuid) {
        List<LocalFolder> folders = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id lists folders in the order they were
        // created.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM folders WHERE account_uuid = ? ORDER BY id", new String[]{accountUuid})) {
            while (cursor.moveToNext()) {
                folders.add(new LocalFolder(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return folders;
    }

    public Set<String> getUids(long folderId) {
        // A fresh set each call, so callers may change it; an unknown folder gives an empty set.
        Set<String> uids = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT uid FROM messages WHERE folder_id = ?", new String[]{String.valueOf(folderId)})) {
            while (cursor.moveToNext()) {
                uids.add(cursor.getString(0));
            }
        }
        return uids;
    }

    /** Keeps a message fetched from the server: its headers, flags, text and the preview of the text. */
    public void saveMessage(long folderId, Message message) throws MessagingException {
        String text = message.getText();
        Date date = message.getSentDate();
        Date internalDate = message.getInternalDate();
        // The flag columns come from the same helper that updateFlags uses, so both writes agree
        // on them.
        ContentValues values = flags(message);
        values.put("folder_id", folderId);
        values.put("uid", message.getUid());
        values.put("message_id", message.getMessageId());
        values.put("subject", message.getSubject());
        values.put("internal_date", internalDate == null ? 0 : internalDate.getTime());
        // Falls back from the sent date to the internal date, then to 0; a message with no sent
        // date and internal date 1000 gets date 1000.
        values.put("date", date != null ? date.getTime() : internalDate == null ? 0 : internalDate.getTime());
        values.put("sender_list", Address.pack(message.getFrom()));
        values.put("to_list", Address.pack(message.getRecipients(Message.RecipientType.TO)));
        values.put("cc_list", Address.pack(message.getRecipients(Message.RecipientType.CC)));
        values.put("attachment_count", message.getAttachmentCount());
        values.put("size", message.getSize());
        values.put("text", text);
        // Runs of whitespace, newlines included, become one space: "Hi\n\n  there " gives "Hi
        // there".
        String preview = text.replaceAll("\\s+", " ").trim();
        values.put("preview_type", preview.isEmpty() ? DatabasePreviewType.NONE.getDatabaseValue() : DatabasePreviewType.TEXT.getDatabaseValue());
        // Cut to the first 512 characters; a 40-character preview stays whole.
        values.put("preview", preview.substring(0, Math.min(PREVIEW_LENGTH, preview.length())));
        // SQLite's REPLACE deletes the conflicting row and inserts this one, so a saved-again
        // message gets a new row id.
        getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Takes the server's flags for a message already kept. */
    public void updateFlags(long folderId, Message message) throws MessagingException {
        // Writes only read, flagged and answered; if no row has this folder and uid, nothing
        // changes.
        getWritableDatabase().update("messages", flags(message), "folder_id = ? AND uid = ?", new String[]{String.valueOf(folderId), message.getUid()});
    }

    private static ContentValues flags(Message message) throws MessagingException {
        ContentValues values = new ContentValues();
        values.put("read", message.isSet(Flag.SEEN) ? 1 : 0);
        values.put("flagged", message.isSet(Flag.FLAGGED) ? 1 : 0);
        values.put("answered", message.isSet(Flag.ANSWERED) ? 1 : 0);
        return values;
    }

    public void setRead(String accountUuid, String folderName, String uid, boolean read) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        // The folder is found by a subquery on account and name; if no such folder is kept, it
        // yields NULL and no row matches.
        getWritableDatabase().update("messages", values,
                "uid = ? AND folder_id = (SELECT id FROM folders WHERE account_uuid = ? AND name = ?)", new String[]{uid, accountUuid, folderName});
    }

    /** Drops the messages of a folder that the server no longer holds. */
    public void deleteMessagesNotIn(long folderId, Set<String> uids) {
        // Stored uids minus the server's: stored {1, 2, 3} with server {2, 3, 4} deletes only 1,
        // and an empty server set deletes every message of the folder.
        Set<String> gone = getUids(folderId);
        gone.removeAll(uids);
        for (String uid : gone) {
            getWritableDatabase().delete("messages", "folder_id = ? AND uid = ?", new String[]{String.valueOf(folderId), uid});
        }
    }

    /**
     * The messages of an account as EmailProvider serves them: each message row with the uuid of its account
     * and the name of its folder, filtered by the selection and sorted (a sort order may end in a LIMIT).
     */
    public Cursor queryMessages(String accountUuid, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The inner query adds account_uuid and folder_name to each message row, so projections
        // and selections may name them; its one placeholder takes the account uuid.
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection))
                .append(" FROM (SELECT messages.*, folders.account_uuid AS account_uuid, folders.name AS folder_name"
                        + " FROM messages JOIN folders ON messages.folder_id = folders.id WHERE folders.account_uuid = ?)");
        if (!TextUtils.isEmpty(selection)) {
            sql.append(" WHERE ").append(selection);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        List<String> args = new ArrayList<>();
        // The account uuid must be the first argument because the inner query's placeholder comes
        // before any in the caller's selection; the selection's arguments follow in their own
        // order.
        args.add(accountUuid);
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    /** Forgets every folder and message (they are fetched again by the next sync). */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // A delete with no where clause removes every row, across all accounts.
        db.delete("messages", null, null);
        db.delete("folders", null, null);
    }
}
