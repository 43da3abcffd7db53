/*
 * Signs parameters, leaving out any "sign" entry so that a map already carrying its signature
 * gives the same digest.
 */
package app.eventbus.network.service;

import com.drarezo.util.AlgorithmUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: MD5 of "k1=v1&k2=v2..." over the names in sorted order.
 */
public class SignHelper {
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the names; for example, {b=2, a=1, sign=x} is signed as "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return AlgorithmUtils.MD5.toMD5(sb.toString());
    }
}
