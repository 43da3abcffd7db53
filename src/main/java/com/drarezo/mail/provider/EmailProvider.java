/*
 * Answers read-only queries for one account's messages: query checks the path, hands the account
 * uuid and the caller's projection, selection and sort to LocalStore.queryMessages, and returns
 * that cursor. Insert, delete and update all throw.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drarezo.mail.mailstore.LocalStore;

import java.util.List;

/**
 * Serves the local mail store: content://AUTHORITY/account/{account uuid}/messages answers the account's
 * messages with the columns of MailConstants.MESSAGE_PROJECTION (and the other message columns), under the
 * caller's selection and sort order. Cursors are told when a sync changes the store.
 */
public class EmailProvider extends ContentProvider {
    public static final String AUTHORITY = "com.branoro.mmp2.provider.email";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Only a path of exactly three segments is accepted: account/abc/messages yields uuid
        // "abc", and anything else throws IllegalArgumentException.
        if (segments.size() != 3 || !"account".equals(segments.get(0)) || !"messages".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Cursor cursor = LocalStore.getInstance(getContext()).queryMessages(segments.get(1), projection, selection, selectionArgs, sortOrder);
        // Every cursor watches the provider's root URI, so a notifyChange on CONTENT_URI makes its
        // observers reload.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes go through the store directly, never through this provider.
        throw new UnsupportedOperationException("The store is written by the sync");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The store is written by the sync");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The store is written by the sync");
    }
}
