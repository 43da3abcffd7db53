/*
 * Builds a login signature for a user id. An HMAC-SHA256 over a fixed text of the user id, app id,
 * time and expiry is keyed with the configured app key. It is put into JSON with those fields, and
 * that JSON is deflated and Base64-encoded.
 */
package common.live.sdk.sig;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import g.v.u.live.LiveConfig;

/** Signs a user id for the live IM/TRTC login with the configured app id and key (TLS sig 2.0). */
public class UserSigGenerator {
    /**
     * 7 × 24 × 3600 = 604800 seconds, one week from the signing time.
     */
    private static final long EXPIRE_SECONDS = 7 * 24 * 3600;

    public static String generate(String userId) {
        try {
            long time = System.currentTimeMillis() / 1000;
            // The field order and newlines of this text are part of what gets signed, so changing
            // them changes every signature.
            String content = "TLS.identifier:" + userId + "\nTLS.sdkappid:" + LiveConfig.appId
                    + "\nTLS.time:" + time + "\nTLS.expire:" + EXPIRE_SECONDS + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(LiveConfig.appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            JSONObject json = new JSONObject().put("TLS.ver", "2.0").put("TLS.identifier", userId)
                    .put("TLS.sdkappid", LiveConfig.appId).put("TLS.expire", EXPIRE_SECONDS)
                    .put("TLS.time", time).put("TLS.sig", sig);
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            byte[] buffer = new byte[2048];
            int length = deflater.deflate(buffer);
            deflater.end();
            // The Base64 output then has + turned into *, / into - and = into _.
            return Base64.encodeToString(Arrays.copyOf(buffer, length), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }
}
