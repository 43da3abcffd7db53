/*
 * Encrypts and decrypts strings with AES in CBC mode. cipher builds a fresh Cipher for each call;
 * encrypt turns UTF-8 text into Base64, and decrypt reverses both steps. The key's UTF-8 form must
 * be 16, 24 or 32 bytes and the IV's exactly 16 bytes, or init throws.
 */
package base.core.security.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding with a text key and IV (UTF-8 bytes); cipher text is Base64. */
public final class AesUtils {

    private AesUtils() {
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // A new instance per call means no Cipher object is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String key, String iv, String data) throws Exception {
        // NO_WRAP keeps the output on a single line, with no line breaks inserted.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String iv, String data) throws Exception {
        // With a wrong key or IV, doFinal usually throws BadPaddingException instead of returning
        // text.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
