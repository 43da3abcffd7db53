/*
 * Hashes a file's bytes with MD5 in 8 KB chunks and returns the digest as lowercase hex.
 */
package com.drarezo.imfile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class McFileMD5 {

    public static String fileMd5(String path) {
        return fileMd5(new File(path));
    }

    /**
     * Lowercase hex of 32 characters, or null when the file can't be read.
     */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends when read returns -1 at end of file.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 makes the digest read as a positive number, and %032x pads leading zeros,
            // so a digest starting with 0x00 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any exception, such as a missing file or an I/O error, gives null instead of
            // propagating.
            return null;
        }
    }
}
