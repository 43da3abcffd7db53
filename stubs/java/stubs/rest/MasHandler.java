/*
 * REST stand-in (no real servers here), MAS scan-to-login "/mas/qrcode/": a PC shows a QR code
 * (createQrcode, the stand-in's PC side) and polls stateOf; the phone that scans it requests a
 * token for the uuid, then grants (login) or declines (cancel) with that token.
 */
package stubs.rest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MasHandler implements RestHandler {
    /** uuid -> "waiting", "scanned", "logged-in:<uid>" or "cancelled" */
    private static final Map<String, String> states = new ConcurrentHashMap<>();
    /** uuid -> token given to the scanning user, and that user */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    public static String createQrcode() {
        String uuid = UUID.randomUUID().toString();
        states.put(uuid, "waiting");
        return uuid;
    }

    public static String stateOf(String uuid) {
        return states.get(uuid);
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mas/qrcode/")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        String uuid = call.json().get("uuid").getAsString();
        if (!states.containsKey(uuid)) {
            return RestResponse.error(40401, "QR code expired");
        }
        if (call.path.equals("mas/qrcode/request")) {
            String token = UUID.randomUUID().toString();
            tokens.put(uuid, new String[]{token, uid});
            states.put(uuid, "scanned");
            Map<String, Object> data = new HashMap<>();
            data.put("token", token);
            return RestResponse.ok(data);
        }
        String[] given = tokens.get(uuid);
        String token = call.json().has("token") && !call.json().get("token").isJsonNull() ? call.json().get("token").getAsString() : null;
        if (given == null || !given[0].equals(token) || !given[1].equals(uid)) {
            return RestResponse.error(40301, "QR code not scanned by this user");
        }
        tokens.remove(uuid);
        switch (call.path) {
            case "mas/qrcode/login":
                states.put(uuid, "logged-in:" + uid);
                return RestResponse.ok(null);
            case "mas/qrcode/cancel":
                states.put(uuid, "cancelled");
                return RestResponse.ok(null);
            default:
                return null;
        }
    }
}
