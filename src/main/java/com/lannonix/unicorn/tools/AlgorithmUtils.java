package com.lannonix.unicorn.tools;

import java.security.SecureRandom;

/**
 * Random ids, and the reversible encryption of the password kept on the device (the app's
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
}
