/*
 * REST stand-in (no real servers here), IMM user access "/imm/access/getUserAppAccess": the
 * features the server grants each account ("1" = granted), set with grant (the stand-in's admin
 * side); an account nobody granted anything gets an empty map, so every feature reads as off.
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccessHandler implements RestHandler {
    private static final Map<String, JsonObject> access = new ConcurrentHashMap<>();

    public static void grant(String uid, String... features) {
        JsonObject granted = access.computeIfAbsent(uid, k -> new JsonObject());
        for (String feature : features) {
            granted.addProperty(feature, "1");
        }
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.equals("imm/access/getUserAppAccess")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        return RestResponse.ok(access.getOrDefault(uid, new JsonObject()));
    }
}
