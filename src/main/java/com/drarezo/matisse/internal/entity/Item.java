/*
 * Holds one media row read from a MediaStore cursor and passes between screens as a Parcelable.
 * Equality and hashing use id, MIME type and path only, and getContentUri picks the MediaStore
 * table from the MIME type.
 */
package com.drarezo.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.drarezo.matisse.MimeType;

import java.util.Objects;

/** One MediaStore image or video (duration in milliseconds). */
public class Item implements Parcelable {

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final long duration;
    public final long dateModified;
    public final int orientation;

    public Item(long id, String mimeType, String path, long size, long duration, long dateModified, int orientation) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.dateModified = dateModified;
        this.orientation = orientation;
    }

    /** Reads the row the cursor is on; columns it lacks count as empty. */
    public static Item valueOf(Cursor cursor) {
        return new Item(getLong(cursor, MediaStore.MediaColumns._ID),
                getString(cursor, MediaStore.MediaColumns.MIME_TYPE),
                getString(cursor, MediaStore.MediaColumns.DATA),
                getLong(cursor, MediaStore.MediaColumns.SIZE),
                getLong(cursor, MediaStore.MediaColumns.DURATION),
                getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED),
                (int) getLong(cursor, MediaStore.MediaColumns.ORIENTATION));
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL value both give 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null; a NULL value is returned as the cursor gives it.
        return index < 0 ? null : cursor.getString(index);
    }

    public Uri getContentUri() {
        // Picks the table by MIME prefix: "video/mp4" with id 42 gives the video content URI
        // ending in /42, and an unknown type falls back to the external files table.
        Uri base = isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        return ContentUris.withAppendedId(base, id);
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        // Size, duration, dates and orientation are not compared, so two rows differing only there
        // are equal.
        return id == other.id && Objects.equals(mimeType, other.mimeType) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, mimeType, path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the constructor takes them; createFromParcel must read
        // them back in that same order.
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readLong(), in.readInt());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
