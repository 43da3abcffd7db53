package com.drarezo.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/** File and directory helpers; a null or missing path is answered with false/0. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Asked whether an existing destination file may be replaced. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    private static File getFile(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFile(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsFile(String path) {
        File file = getFile(path);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest, OnReplaceListener listener) {
        return copyOrMove(getFile(src), getFile(dest), listener, false);
    }

    public static boolean copyFile(File src, File dest, OnReplaceListener listener) {
        return copyOrMove(src, dest, listener, false);
    }

    public static boolean moveFile(String src, String dest, OnReplaceListener listener) {
        return copyOrMove(getFile(src), getFile(dest), listener, true);
    }

    private static boolean copyOrMove(File src, File dest, OnReplaceListener listener, boolean move) {
        if (src == null || dest == null || !src.isFile() || src.equals(dest)) {
            return false;
        }
        if (dest.exists() && (listener == null || !listener.onReplace() || !dest.delete())) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            if (move) {
                Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(String path) {
        return delete(getFile(path));
    }

    private static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            deleteFilesInDirWithFilter(file, f -> true);
        }
        return file.delete();
    }

    public static boolean deleteAllInDir(String dirPath) {
        return deleteAllInDir(getFile(dirPath));
    }

    public static boolean deleteAllInDir(File dir) {
        return deleteFilesInDirWithFilter(dir, f -> true);
    }

    public static boolean deleteFilesInDirWithFilter(String dirPath, FileFilter filter) {
        return deleteFilesInDirWithFilter(getFile(dirPath), filter);
    }

    /** Deletes what the filter accepts in the directory (directories with their content). */
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        if (dir == null || !dir.isDirectory()) {
            return dir != null && !dir.exists();
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (filter.accept(file) && !delete(file)) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    public static long getDirLength(String dirPath) {
        return getDirLength(getFile(dirPath));
    }

    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += file.isDirectory() ? getDirLength(file) : file.length();
            }
        }
        return length;
    }

    /** The extension after the last dot of the file name, "" when there is none. */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        int separator = filePath.lastIndexOf(File.separatorChar);
        return dot == -1 || separator >= dot ? "" : filePath.substring(dot + 1);
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    /** Size in the largest fitting unit, e.g. 1536 -> "1.50KB". */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / 1048576);
        }
        return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / 1073741824);
    }
}
