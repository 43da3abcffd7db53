/*
 * Small file helpers: quiet closing, mime type by extension, readable byte counts and stream
 * copying.
 */
package com.lannonix.unicorn.tools;

import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public final class RyFileUtils {

    public static final String MIMETYPE_JPG = "image/jpeg";

    private RyFileUtils() {
    }

    /**
     * Null is ignored and a failing close is swallowed, so it fits in finally blocks without
     * hiding an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** The mime type of a file name by its extension, "application/octet-stream" if unknown. */
    public static String getMimeType(String fileName) {
        String mime = null;
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            // Needs a dot that isn't the last character, so "README" or "photo." fall back;
            // Locale.US lowercasing makes "IMG.JPG" look up "jpg" in any device locale.
            if (dot >= 0 && dot < fileName.length() - 1) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
            }
        }
        return mime == null ? "application/octet-stream" : mime;
    }

    /** e.g. 1536 gives "1.5 KB". */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The group is how many times 1024 divides in, capped at TB: 5,000,000 gives a log ratio
        // of 2.23, so group 2, and 4.77 MB is shown as "4.8 MB".
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /** Copies everything and closes both streams. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Both streams are closed even on failure, so neither may be reused by the caller.
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
