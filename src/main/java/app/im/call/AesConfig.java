package app.im.call;

import java.nio.charset.StandardCharsets;

/**
 * Key and IV of the AES/CBC frames (type 42). Both are settings: the system properties
 * im.aes.key and im.aes.iv, 16 bytes each.
 */
public final class AesConfig {
    public static final byte[] KEY = System.getProperty("im.aes.key", "YOUR_AES_KEY_16B").getBytes(StandardCharsets.UTF_8);
    public static final byte[] IV = System.getProperty("im.aes.iv", "YOUR_AES_IV_16B!").getBytes(StandardCharsets.UTF_8);
}
