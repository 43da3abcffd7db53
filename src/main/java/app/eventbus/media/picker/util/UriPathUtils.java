/*
 * Turns a picked Uri into a readable file path. It tries, in order, the Uri's own path for file
 * Uris, then the media store's _data column, then a copy of the stream in the app's cache folder.
 */
package app.eventbus.media.picker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarezo.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File path of a picked Uri. */
public final class UriPathUtils {

    private UriPathUtils() {
    }

    /** A file Uri's path, a media Uri's _data, else a copy of the content in the cache folder; null if unreadable. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A failed query, such as a provider without a _data column, is only logged as a warning,
        // so the copy below still runs.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The column is used only when it names a file this process can read; otherwise the
            // content is copied.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            MLog.w(e);
        }
        // Each pick gets a new file named by the current time in milliseconds.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open, read or write ends with null.
            MLog.e(e);
            return null;
        }
    }
}
