/*
 * Builds an MD5 request signature over a parameter map and a secret key.
 */
package common.core.security.sign;

import android.text.TextUtils;

import com.drarezo.util.AlgorithmUtils;

import java.util.Map;

/** Request signature: MD5 of "k1=v1&k2=v2&...&key=secret" over the non-empty params in the map's order. */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(String secret, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values are skipped and keys follow the map's iteration order, e.g.
            // {a=1, b=, c=3} with secret s hashes a=1&c=3&key=s.
            if (!TextUtils.isEmpty(entry.getValue())) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        builder.append("key=").append(secret);
        return AlgorithmUtils.MD5.toMD5(builder.toString());
    }
}
