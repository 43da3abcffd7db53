package com.branoro.utils;

import android.util.Base64;

import com.drarezo.util.BuildConfigHelper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of data handed to associated apps, with the key and IV they share (the
 * settings "associate_aes_key" and "associate_aes_iv", 16 characters each).
 */
public class AESUtil {

    /**
     * @return text encrypted with AES/CBC/PKCS5Padding, Base64 encoded without line breaks
     */
    public static String encryptString(String text) throws Exception {
        byte[] key = BuildConfigHelper.string("associate_aes_key").getBytes(StandardCharsets.UTF_8);
        byte[] iv = BuildConfigHelper.string("associate_aes_iv").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
