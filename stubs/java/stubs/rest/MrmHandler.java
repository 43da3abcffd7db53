/*
 * REST stand-in (no real servers here), MRM area "/mrm/": the personal assistants (chat bots) and,
 * per user, whether each one reminds the user (its status, 1 on); the contacts page's assistant
 * entry is the first assistant, usable while its status is on. Assistants are added with
 * addAssistant; by default one. Per group: the assistants added to it (group/assistant/save), each
 * with its groupStatus (the isShow it was saved with) and a webhook whose key resetKey renews; an
 * added assistant is a member of the IM stand-in's group ("assistant." + id). The person assistants'
 * accounts carry the app key person_assistant_app_key, the group assistants group_assistant_app_key
 * (settings mc.<name>, defaults as the app's resources).
 */
package stubs.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.im.ImServer;

public class MrmHandler implements RestHandler {
    static final String PERSON_ASSISTANT_APP_KEY = System.getProperty("mc.person_assistant_app_key", "mmp2assistant");
    static final String GROUP_ASSISTANT_APP_KEY = System.getProperty("mc.group_assistant_app_key", "mmp2groupassistant");
    private static final Map<String, Map<String, Object>> assistants = new LinkedHashMap<>();
    /** uid + "/" + assistant id -> status */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /** group id -> assistant id -> that assistant in the group (groupStatus, webhook) */
    private final Map<String, Map<String, Map<String, Object>>> groups = new ConcurrentHashMap<>();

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
        switch (call.path.substring("mrm/".length())) {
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
                entry.put("appKey", PERSON_ASSISTANT_APP_KEY);
                entry.put("auth", statuses.getOrDefault(me + "/" + id, 1) == 1);
                return RestResponse.ok(entry);
            }
            case "group/assistant/list": {
                List<Object> list = new ArrayList<>();
                for (String id : group(call.param("groupId")).keySet()) {
                    list.add(groupAssistant(call.param("groupId"), id));
                }
                return RestResponse.ok(list);
            }
            case "group/assistant/user": {
                List<Object> list = new ArrayList<>();
                for (String id : assistants.keySet()) {
                    list.add(groupAssistant(call.json().get("groupId").getAsString(), id));
                }
                return RestResponse.ok(list);
            }
            case "group/assistant/detail":
                return assistants.containsKey(call.param("assistantId")) ? RestResponse.ok(groupAssistant(call.param("groupId"), call.param("assistantId"))) : RestResponse.error(67004, "assistant not in use");
            case "group/assistant/status":
                return RestResponse.ok(group(call.param("groupId")).containsKey(call.param("assistantId")));
            case "group/assistant/save": {
                JsonObject body = call.json();
                Map<String, Map<String, Object>> group = group(body.get("groupId").getAsString());
                for (JsonElement element : body.getAsJsonArray("relList")) {
                    JsonObject rel = element.getAsJsonObject();
                    String id = rel.get("assistantId").getAsString(), type = rel.get("type").getAsString();
                    if (!assistants.containsKey(id) || !"ADD".equals(type) && !group.containsKey(id)) {
                        return RestResponse.error(67004, "assistant not in use");
                    }
                    if ("DEL".equals(type)) {
                        group.remove(id);
                        ImServer.leaveTeam(body.get("groupId").getAsString(), "assistant." + id);
                        continue;
                    }
                    if ("ADD".equals(type)) {
                        group.put(id, new ConcurrentHashMap<>(Map.of("webhook", webhook())));
                        ImServer.joinTeam(body.get("groupId").getAsString(), "assistant." + id, GROUP_ASSISTANT_APP_KEY);
                    }
                    group.get(id).put("groupStatus", rel.get("isShow").getAsInt());
                }
                return RestResponse.ok(null);
            }
            case "group/assistant/resetKey": {
                JsonObject body = call.json();
                Map<String, Object> added = group(body.get("groupId").getAsString()).get(body.get("assistantId").getAsString());
                if (added == null) {
                    return RestResponse.error(67004, "assistant not in use");
                }
                added.put("webhook", webhook());
                return RestResponse.ok(added.get("webhook"));
            }
            default:
                return null;
        }
    }

    private Map<String, Map<String, Object>> group(String groupId) {
        return groups.computeIfAbsent(String.valueOf(groupId), k -> new ConcurrentHashMap<>());
    }

    /** The assistant as a group has it: auth while added, then also its groupStatus and webhook. */
    private Map<String, Object> groupAssistant(String groupId, String id) {
        Map<String, Object> a = new HashMap<>(assistants.get(id));
        Map<String, Object> added = group(groupId).get(id);
        a.put("auth", added != null);
        a.put("isShowWebhook", added != null ? 1 : 0);
        if (added != null) {
            a.putAll(added);
        }
        return a;
    }

    private static String webhook() {
        return "http://127.0.0.1:" + System.getProperty("mc.rest.port", "18080") + "/mrm/group/assistant/hook?key=" + UUID.randomUUID();
    }

    private Map<String, Object> assistant(String me, String id) {
        Map<String, Object> a = new HashMap<>(assistants.get(id));
        a.put("status", statuses.getOrDefault(me + "/" + id, 1));
        return a;
    }
}
