/*
 * Runs RSA over short strings using a public key given as Base64 X.509 bytes. cipher parses the
 * key and builds a fresh Cipher for each call. encrypt turns UTF-8 text into Base64 cipher text,
 * and decrypt reverses that for data produced with the matching private key.
 */
package base.core.security.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding with a Base64 X.509 public key; cipher text is Base64. */
public final class RsaUtils {

    private RsaUtils() {
    }

    private static Cipher cipher(int mode, String publicKey) throws Exception {
        // The text must decode to DER SubjectPublicKeyInfo bytes; anything else makes
        // generatePublic throw InvalidKeySpecException.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public static String encrypt(String publicKey, String data) throws Exception {
        // PKCS#1 padding takes 11 bytes of each block, so a 2048-bit key (256 bytes) encrypts at
        // most 245 bytes of UTF-8 input in one doFinal; longer input throws.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, publicKey).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Opens data that the private key's holder encrypted (signed). */
    public static String decrypt(String publicKey, String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, publicKey).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
