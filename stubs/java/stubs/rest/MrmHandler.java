/*
 * REST stand-in (no real servers here), MRM area "/mrm/": the personal assistants (chat bots) and,
 * per user, whether each one reminds the user (its status, 1 on); the contacts page's assistant
 * entry is the first assistant, usable while its status is on. Assistants are added with
 * addAssistant; by default one.
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MrmHandler implements RestHandler {
    private static final Map<String, Map<String, Object>> assistants = new LinkedHashMap<>();
    /** uid + "/" + assistant id -> status */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    static {
        addAssistant("A1", "Travel assistant", "Books trips and reports expenses", "Say where and when you travel");
    }

    public static synchronized void addAssistant(String id, String name, String description, String instructions) {
        Map<String, Object> a = new HashMap<>();
        a.put("id", id);
        a.put("name", name);
        a.put("description", description);
        a.put("instructions", instructions);
        a.put("isRemind", 1);
        assistants.put(id, a);
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mrm/")) {
            return null;
        }
        String me = String.valueOf(call.uid());
        switch (call.path.substring(call.path.indexOf("emp/business/") < 0 ? 0 : call.path.indexOf("emp/business/"))) {
            case "emp/business/auth": {
                List<Object> list = new ArrayList<>();
                for (String id : assistants.keySet()) {
                    list.add(assistant(me, id));
                }
                return RestResponse.ok(list);
            }
            case "emp/business/detail":
                return assistants.containsKey(call.param("id")) ? RestResponse.ok(assistant(me, call.param("id"))) : RestResponse.error(67004, "assistant not in use");
            case "emp/business/save": {
                JsonObject body = call.json();
                String id = body.get("id").getAsString();
                if (!assistants.containsKey(id)) {
                    return RestResponse.error(67004, "assistant not in use");
                }
                statuses.put(me + "/" + id, body.get("status").getAsInt());
                return RestResponse.ok(null);
            }
            case "emp/business/entrance": {
                if (assistants.isEmpty()) {
                    return RestResponse.error(404, "no assistant");
                }
                String id = assistants.keySet().iterator().next();
                Map<String, Object> entry = new HashMap<>();
                entry.put("sid", "assistant." + id);
                entry.put("sName", assistants.get(id).get("name"));
                entry.put("appKey", OrgHandler.appKey());
                entry.put("auth", statuses.getOrDefault(me + "/" + id, 1) == 1);
                return RestResponse.ok(entry);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> assistant(String me, String id) {
        Map<String, Object> a = new HashMap<>(assistants.get(id));
        a.put("status", statuses.getOrDefault(me + "/" + id, 1));
        return a;
    }
}
