// Stand-in for com.bytedance.applog.encryptor.EncryptorUtil (ByteDance AppLog, not served; its cipher is
// native): the payload is passed on unencrypted (its first len bytes).
package com.bytedance.applog.encryptor;

import java.util.Arrays;

public class EncryptorUtil {
    public static byte[] encrypt(byte[] data, int len) {
        return data == null ? null : Arrays.copyOf(data, Math.min(len, data.length));
    }
}
