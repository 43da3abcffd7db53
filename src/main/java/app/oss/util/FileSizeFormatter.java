package app.oss.util;

import com.branoro.utils.FileUtil;

/**
 * Sizes in the object store client's log lines, as FileUtil writes them.
 */
public class FileSizeFormatter {
    public static String format(long size) {
        return FileUtil.formatFileSize(size);
    }
}
