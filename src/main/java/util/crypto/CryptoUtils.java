/*
 * Static helpers for HMAC-SHA256 and MD5 digests rendered as hexadecimal text. hmacSha256 returns
 * uppercase hex, or null when the algorithm or key is rejected; md5 returns lowercase hex, or an
 * empty string if MD5 is unavailable.
 */
package util.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String hmacSha256(byte[] msg, byte[] keyBytes) {
        try {
            String algorithm = "HmacSHA256";
            byte[] ret;
            SecretKeySpec sks = new SecretKeySpec(keyBytes, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(sks);
            ret = mac.doFinal(msg);
            return toHex(ret);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] buf) {
        StringBuilder s = new StringBuilder();
        if (buf != null) {
            for (int i = 0; i < buf.length; i++) {
                // Masking with 0xFF maps a negative byte into 0–255, e.g. -1 becomes "ff"; a
                // single digit like "a" is padded to "0a" so each byte yields two characters.
                String hex = Integer.toHexString(0xFF & buf[i]);
                if (hex.length() == 1) {
                    s.append('0');
                }
                s.append(hex);
            }
        }
        return s.toString().toUpperCase();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            String sHex = Integer.toHexString(b & 0xFF);
            if (sHex.length() == 1) {
                sHex = "0" + sHex;
            }
            hex.append(sHex);
        }
        return hex.toString();
    }
}
