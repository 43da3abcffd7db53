package com.drarezo.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers of the login code: DES for the password sent to MUC (keyed by the app key), MdCipher
 * for the password kept on the device, MD5 digests.
 */
public class AlgorithmUtils {

    public static class MD5 {
        public static String toMD5(String text) {
            return hex(digest(text.getBytes(StandardCharsets.UTF_8)));
        }
    }

    public static class DES {
        /** DES/ECB/PKCS5 with the first 8 bytes of key, Base64 without line breaks. */
        public static String encryptString(String key, String text) {
            byte[] keyBytes = new byte[8];
            byte[] src = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, keyBytes, 0, Math.min(8, src.length));
            return crypt("DES", keyBytes, Cipher.ENCRYPT_MODE, text);
        }
    }

    /** AES with a key digested from a fixed seed; null or empty passes through. */
    public static class MdCipher {
        private static final byte[] KEY = digest("mc.local.store".getBytes(StandardCharsets.UTF_8));

        public static String encryptString(String text) {
            return TextUtils.isEmpty(text) ? text : crypt("AES", KEY, Cipher.ENCRYPT_MODE, text);
        }

        public static String decryptString(String text) {
            return TextUtils.isEmpty(text) ? text : crypt("AES", KEY, Cipher.DECRYPT_MODE, text);
        }
    }

    private static String crypt(String algorithm, byte[] key, int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
