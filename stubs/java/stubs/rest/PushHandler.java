/*
 * REST stand-in (no real servers here), push area "/push/": which device token belongs to which
 * user, as the push client registers and unregisters it.
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushHandler implements RestHandler {
    /** device token -> uid */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();

    @Override
    public RestResponse handle(RestCall call) {
        switch (call.path) {
            case "push/register": {
                JsonObject body = call.json();
                devices.put(body.get("token").getAsString(), body.get("uid").getAsString());
                return RestResponse.ok(null);
            }
            case "push/unregister":
                devices.remove(call.json().get("token").getAsString());
                return RestResponse.ok(null);
            default:
                return null;
        }
    }
}
