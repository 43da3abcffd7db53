/*
 * Computes an HMAC-SHA1 of a string as lowercase hex and reads the app's version name from the
 * package manager. Both methods catch failures and return an empty string instead of throwing.
 */
package beacon.client;

import android.content.Context;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BeaconUtils {

    public static String hmacSha1(String key, String data) {
        // Key and data are encoded with the platform default charset, so the digest of non-ASCII
        // text depends on that charset.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            // HMAC-SHA1 yields 20 bytes, so the result is a 40-character hex string.
            return toHex(mac.doFinal(data.getBytes()));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] value) {
        char[] chars = new char[value.length * 2];
        for (int i = 0; i < value.length; i++) {
            // Masking with 0xff prevents sign extension: byte -1 becomes 255 and encodes as "ff"
            // instead of indexing the table with a negative value.
            int v = value[i] & 0xff;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0xf];
        }
        return new String(chars);
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            if (context != null) {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
                if (versionName == null) {
                    versionName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
