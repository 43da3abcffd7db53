/*
 * Two small file helpers. One checks existence and treats a null path as absent. The other writes
 * text, creates missing parent folders, replaces or appends, and logs a failure instead of
 * throwing it.
 */
package com.branoro.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Writes text to the file, replacing it when isCover, else appending; creates the folder. */
    public static void writeData(String path, String data, boolean isCover) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            // The append flag is the inverse of isCover: isCover true replaces the file, false
            // adds to its end.
            out = new FileOutputStream(file, !isCover);
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.branoro.common.log.FxLog.e(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
