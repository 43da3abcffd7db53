/*
 * Loads image and video rows from the external MediaStore Files table, newest modified first and
 * at most 200 per query. It returns them as an in-memory GalleryCursor holding only rows whose
 * file path still exists on disk. Static factories build the selection for all media, one media
 * type or a set of MIME types, then register mGalleryObserver on the image and/or video content
 * URIs so media changes force a reload; abandon unregisters it. The remaining static helpers query
 * a single item, position a cursor on an item id, and read or set a dirty flag that only
 * GalleryCursor carries.
 */
package com.drarezo.session.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.drarezo.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;

public class GalleryLoader extends CursorLoader {

    public static final String VOLUME_EXTERNAL = "external";
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri(VOLUME_EXTERNAL);
    /**
     * Column order here is also the order in which filter writes values into each GalleryCursor
     * row, so the two must change together.
     */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.ORIENTATION,
    };

    public static final String DATE_TAKEN = "datetaken";
    public static final String DURATION = "duration";
    public static final String FLAG = "flag";
    public static final String ORIENTATION = "orientation";
    /**
     * Appended to ORDER_BY in the constructor, so the sort-order argument becomes "date_modified
     * DESC LIMIT 200 OFFSET 0" and a query returns at most the 200 most recently modified rows.
     */
    public static final String LIMIT = "LIMIT 200 OFFSET 0";

    public static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC ";

    /**
     * One placeholder for the media type value, filled by getSelectionArgsForSingleMediaType; rows
     * of size 0 are excluded.
     */
    public static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * Two placeholders, filled in order by SELECTION_ALL_ARGS with the image and then the video
     * media type.
     */
    public static final String SELECTION_ALL =
            "(" + FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + FileColumns.MEDIA_TYPE + "=?"
                    + ")" + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    public static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(FileColumns.MEDIA_TYPE_VIDEO),
    };

    public static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Each factory registers the observer with notifyForDescendants true, so changes under any
     * item URI of that collection also trigger a reload. The constructor on its own registers
     * nothing.
     */
    public static Loader<Cursor> showAll(@NonNull Context context) {
        GalleryLoader galleryLoader = new GalleryLoader(context, SELECTION_ALL, SELECTION_ALL_ARGS);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        return galleryLoader;
    }

    public static Loader<Cursor> onlyShowImages(@NonNull Context context) {
        String[] selectionArgs = getSelectionArgsForSingleMediaType(FileColumns.MEDIA_TYPE_IMAGE);
        GalleryLoader galleryLoader = new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        return galleryLoader;
    }

    public static Loader<Cursor> onlyShowVideos(@NonNull Context context) {
        String[] selectionArgs = getSelectionArgsForSingleMediaType(FileColumns.MEDIA_TYPE_VIDEO);
        GalleryLoader galleryLoader = new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        return galleryLoader;
    }

    public static Loader<Cursor> onlyShowByMime(@NonNull Context context, MimeType type, MimeType... typeList) {
        // EnumSet drops repeated types and iterates in the enum's declaration order, not argument
        // order, so argsList is sized to the distinct count and filled in that order.
        EnumSet<MimeType> types = EnumSet.of(type, typeList);

        StringBuilder whereStatement = new StringBuilder();
        String[] argsList = new String[types.size()];
        // For two types this builds "_size>0 AND ( mime_type=? OR mime_type=?)", with one MIME
        // type string per placeholder.
        whereStatement.append(MediaStore.MediaColumns.SIZE).append(">0");

        whereStatement.append(" AND ( ");

        int i = 0;
        for (MimeType mimeType : types) {
            argsList[i] = mimeType.toString();
            // i counts the placeholders written so far; OR goes only between terms, never before
            // the first.
            if (i > 0) {
                whereStatement.append(" OR ");
            }

            whereStatement.append(MediaStore.MediaColumns.MIME_TYPE)
                    .append("=?");

            i++;
        }
        whereStatement.append(")");

        GalleryLoader galleryLoader = new GalleryLoader(context, whereStatement.toString(), argsList);
        // Registers on both the image and video URIs whichever MIME types were requested.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);

        return galleryLoader;
    }

    @Nullable
    public static Cursor getUriCursor(@NonNull Context context, @NonNull Uri uri) {
        // Queries one item URI with the gallery columns and no selection; the caller owns and must
        // close the result, which may be null.
        Cursor cursor = context.getContentResolver().query(uri, GalleryLoader.PROJECTION, null, null, null);

        return cursor;
    }

    public static void moveToItemId(Cursor cursor, long id) {
        // A linear scan from the first row that stops on the row whose _ID equals id; if none
        // matches, the cursor is moved back to the first row.
        if (cursor.moveToFirst()) {
            do {
                long itemId = cursor.getLong(cursor.getColumnIndex(FileColumns._ID));
                if (id == itemId) {
                    return;
                }
            } while (cursor.moveToNext());
        }

        cursor.moveToFirst();
    }

    public static void setCursorDirty(@NonNull Cursor cursor) {
        // Only a GalleryCursor carries a dirty flag; any other cursor is left unchanged, and
        // isDirtyCursor reports false for it.
        if (cursor instanceof GalleryCursor) {
            ((GalleryCursor) cursor).setCursorDirty(true);
        }
    }

    public static boolean isDirtyCursor(@NonNull Cursor cursor) {
        if (cursor instanceof GalleryCursor) {
            return ((GalleryCursor) cursor).isDirtyCursor();
        }

        return false;
    }

    /**
     * A MatrixCursor with a settable dirty flag; the flag is only stored here, and nothing in this
     * class acts on it.
     */
    public static class GalleryCursor extends MatrixCursor {

        public boolean mIsDirty = false;

        public GalleryCursor(String[] columnNames, int initialCapacity) {
            super(columnNames, initialCapacity);
        }

        public boolean isDirtyCursor() {
            return mIsDirty;
        }

        public void setCursorDirty(boolean dirty) {
            mIsDirty = dirty;
        }

        public GalleryCursor(String[] columnNames) {
            super(columnNames);
        }
    }

    /**
     * Copies the rows whose file still exists on disk into a new {@link GalleryCursor}.
     */
    @Nullable
    private Cursor filter(Cursor cursor) {
        // A null query result is passed through as null.
        if (cursor == null) {
            return null;
        }

        // Rows are copied into memory because loadInBackground closes the source cursor as soon as
        // this method returns.
        GalleryCursor galleryCursor = new GalleryCursor(PROJECTION);
        if (cursor.moveToFirst()) {
            do {

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                // continue inside a do-while jumps to the while condition, so a row whose file is
                // missing is skipped and the scan still advances.
                if (!new File(path).exists()) {
                    continue;
                }

                long id = cursor.getLong(cursor.getColumnIndex(FileColumns._ID));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));

                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
                int orientation = cursor.getInt(cursor.getColumnIndex(GalleryLoader.ORIENTATION));

                // Values must stay in the column order of PROJECTION.
                galleryCursor.addRow(new Object[]{
                        id,
                        displayName,
                        path,
                        size,
                        dateAdded,
                        dateModified,
                        mimeType,
                        duration,
                        orientation
                });

            } while (cursor.moveToNext());
        }

        return galleryCursor;
    }

    public GalleryLoader(Context context, String selection, String[] selectionArgs) {
        // Always queries QUERY_URI with PROJECTION; only the selection and its arguments vary
        // between factories.
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY + LIMIT);
    }

    @Override
    public Cursor loadInBackground() {
        // The filtered copy is returned, and the source cursor is closed in finally even when
        // filtering throws.
        Cursor cursor = super.loadInBackground();
        try {
            return filter(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Field initializers run before any constructor body, so the observer exists when the
     * factories register it. On a change it forces a reload if the loader is started, and
     * otherwise marks the content as changed for the next start.
     */
    public final ForceLoadContentObserver mGalleryObserver = new ForceLoadContentObserver();

    @Override
    public void abandon() {
        super.abandon();
        // Undoes the registration made by the factory, so media changes stop reaching this
        // abandoned loader.
        getContext().getContentResolver().unregisterContentObserver(mGalleryObserver);
    }
}
