/*
 * REST stand-in (no real servers here), message centre "/mc/": keeps the service-account messages
 * pushed to users; "send" stores one (JSON {"to": uid, "msg": {...}}) and answers its id,
 * "getMessage" gives it back to its addressee.
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCenterHandler implements RestHandler {
    private static final Map<String, JsonObject> messages = new ConcurrentHashMap<>();

    @Override
    public RestResponse handle(RestCall call) {
        switch (call.path) {
            case "mc/v5/app/messagecenter/send": {
                JsonObject body = call.json();
                String id = UUID.randomUUID().toString();
                messages.put(id, body);
                Map<String, Object> data = new HashMap<>();
                data.put("messageId", id);
                return RestResponse.ok(data);
            }
            case "mc/v5/app/messagecenter/getMessage": {
                JsonObject stored = messages.get(call.param("messageId"));
                String uid = call.uid();
                if (uid == null) {
                    return RestResponse.error(60004, "access token invalid");
                }
                if (stored == null || !uid.equals(stored.get("to").getAsString())) {
                    return RestResponse.error(404, "message not found");
                }
                JsonObject data = new JsonObject();
                data.add("msg", stored.get("msg"));
                return RestResponse.ok(data);
            }
            default:
                return null;
        }
    }
}
