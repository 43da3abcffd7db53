package com.branoro.utils;

import android.text.TextUtils;

import com.branoro.mmp2.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/** File names, sizes and icons for file messages and transfers. */
public final class FileUtil {

    private FileUtil() {
    }

    /** The extension without the dot, "" when the name has none. */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot < fileName.lastIndexOf(File.separatorChar) ? "" : fileName.substring(dot + 1);
    }

    /** Icon of a file type by its extension. */
    public static int getFileIcon(String extension) {
        switch (extension == null ? "" : extension.toLowerCase(Locale.ROOT)) {
            case "doc":
            case "docx":
                return R.drawable.mc_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.mc_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.mc_file_ppt;
            case "pdf":
                return R.drawable.mc_file_pdf;
            case "txt":
                return R.drawable.mc_file_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.mc_file_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                return R.drawable.mc_file_image;
            default:
                return R.drawable.mc_file_unknown;
        }
    }

    /** Size in B, KB, MB or GB with up to two decimals. */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /** The name with its extension: what follows the last separator. */
    public static String getFileNameWithExt(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The name without its extension. */
    public static String getFileName(String path) {
        String name = getFileNameWithExt(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getParentPath(String path) {
        String parent = path == null ? null : new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** Deletes the folder and everything in it. */
    public static boolean delFolder(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean copy(File src, String destPath) {
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The path itself when free, else the first free "name(n).ext" beside it. */
    public static String renameConflict(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        String parent = getParentPath(path);
        String name = getFileName(path);
        String ext = getExtensionName(getFileNameWithExt(path));
        for (int i = 1; ; i++) {
            File candidate = new File(parent, name + "(" + i + ")" + (ext.isEmpty() ? "" : "." + ext));
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
    }
}
