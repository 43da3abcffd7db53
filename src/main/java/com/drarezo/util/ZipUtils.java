/*
 * Unpacks a zip archive into a folder and packs a file or folder into a new archive. Unpacking
 * streams each entry to its own file after checking that its canonical path stays under the
 * target. Packing walks the tree recursively and writes a "name/" entry for each folder. Both
 * return true or throw IOException.
 */
package com.drarezo.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean unzipFile(String zipPath, String destDirPath) throws IOException {
        return unzipFile(new File(zipPath), new File(destDirPath));
    }

    /** Unpacks every entry of the archive under destDir; an entry pointing outside it fails. */
    public static boolean unzipFile(File zipFile, File destDir) throws IOException {
        // The trailing separator stops a sibling such as "/data/out2" from passing a prefix test
        // meant for "/data/out".
        String destPath = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so an entry "../x" lands outside and aborts the
                // unpacking; files already written stay.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // Reading from zin stops at the end of the current entry. Only os is
                        // closed here, so zin goes on to the next entry.
                        copy(zin, os);
                    }
                }
            }
        }
        return true;
    }

    /** Packs the file, or the folder with all it holds, into zipFile. */
    public static boolean zipFile(File src, File zipFile) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            add(zos, src, src.getName());
        }
        return true;
    }

    private static void add(ZipOutputStream zos, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // listFiles gives null for a folder it can't read; then only the folder's own entry is
            // written. Entry names use '/' whatever the platform's separator.
            File[] children = file.listFiles();
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(zos, child, name + "/" + child.getName());
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zos);
            }
            zos.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
