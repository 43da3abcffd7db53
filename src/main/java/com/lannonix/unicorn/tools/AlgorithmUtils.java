package com.lannonix.unicorn.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random ids, file digests, and the reversible encryption of the password kept on the device (the app's
 * MdCipher).
 */
public final class AlgorithmUtils {

    private static final char[] RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private AlgorithmUtils() {
    }

    /** A 16-character random string of letters and digits, e.g. for packet ids. */
    public static String randomString() {
        char[] chars = new char[16];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = RANDOM_CHARS[RANDOM.nextInt(RANDOM_CHARS.length)];
        }
        return new String(chars);
    }

    public static String encryptString(String text) {
        return com.drarezo.util.AlgorithmUtils.MdCipher.encryptString(text);
    }

    public static String decryptString(String text) {
        return com.drarezo.util.AlgorithmUtils.MdCipher.decryptString(text);
    }

    /** The lower-case hex MD5 of the file's bytes (the hash media files are kept under). */
    public static String md5File(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
