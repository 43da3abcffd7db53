/*
 * REST stand-in (no real servers here), IMM area "/imm/": message history (roaming) read from the
 * IM stand-in's stored messages, the user's to-do messages, the file-server bucket settings of a
 * user, the user's group category list, and the files shared in groups (kept by the IM stand-in).
 */
package stubs.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.im.ImServer;

public class ImmHandler implements RestHandler {
    /** uid -> mids of the user's to-do messages */
    private final Map<String, Set<String>> todos = new ConcurrentHashMap<>();
    /** uid -> team ids in the user's group category */
    private final Map<String, Set<String>> categories = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> buckets = new ConcurrentHashMap<>();

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("imm/")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        switch (call.path.substring(4)) {
            case "messages/queryRoamingMessages":
                return RestResponse.ok(history(call.json(), uid));
            case "messages/queryRoamingMessagesWithUidV2":
                return RestResponse.ok(history(RestResponse.GSON.toJsonTree(call.query).getAsJsonObject(), uid));
            case "pending/msg/rel/save":
                for (JsonElement mid : call.json().getAsJsonArray("mids")) {
                    todos.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(mid.getAsString());
                }
                return RestResponse.ok("");
            case "pending/msg/rel/remove":
                for (JsonElement mid : call.json().getAsJsonArray("mids")) {
                    todos.getOrDefault(uid, new LinkedHashSet<>()).remove(mid.getAsString());
                }
                return RestResponse.ok("");
            case "pending/msg/rel/myList": {
                List<JsonObject> list = new ArrayList<>();
                for (String mid : todos.getOrDefault(uid, Collections.emptySet())) {
                    if (ImServer.message(mid) != null) {
                        list.add(ImServer.message(mid));
                    }
                }
                return RestResponse.ok(list);
            }
            case "security/checkCfgNetwork":
                return RestResponse.ok(buckets.computeIfAbsent(uid, k -> {
                    JsonObject bucket = new JsonObject();
                    bucket.addProperty("bucket", String.valueOf(buckets.size() + 1)); // bucket ids are numbers on the file server
                    bucket.addProperty("role", "1");
                    bucket.addProperty("salt", UUID.randomUUID().toString());
                    return bucket;
                }));
            case "group/category/add":
                categories.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(call.param("teamId"));
                return RestResponse.ok("");
            case "group/category/delete":
                categories.getOrDefault(uid, new LinkedHashSet<>()).remove(call.param("teamId"));
                return RestResponse.ok("");
            case "group/category/list": {
                JsonArray teams = new JsonArray();
                for (String teamId : categories.getOrDefault(uid, Collections.emptySet())) {
                    if (ImServer.team(teamId) != null) {
                        teams.add(ImServer.team(teamId));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("categoryTeams", teams);
                return RestResponse.ok(data);
            }
            case "groupType/get": {
                // The server's group types: the common one (type 0) only.
                JsonObject common = new JsonObject();
                common.addProperty("id", "1");
                common.addProperty("name", "Group");
                common.addProperty("type", 0);
                JsonArray types = new JsonArray();
                types.add(common);
                return RestResponse.ok(types);
            }
            case "group/file/saveFileInfo":
            case "group/file/search":
            case "group/file/delete":
                try {
                    return groupFile(call, uid);
                } catch (IllegalArgumentException e) {
                    return RestResponse.error(19001, e.getMessage());
                }
            case "groupType/groupTypeIsExist":
                return RestResponse.ok("1".equals(call.param("id")));
            default:
                return RestResponse.error(404, "unknown path " + call.path);
        }
    }

    /** The group's shared files, kept by the IM stand-in: a member saves one, searches them, or removes some. */
    private static RestResponse groupFile(RestCall call, String uid) {
        switch (call.path.substring("imm/group/file/".length())) {
            case "saveFileInfo":
                return RestResponse.ok(ImServer.addShareFile(uid, call.json()));
            case "search":
                return RestResponse.ok(ImServer.shareFiles(call.param("team_id"), uid, call.param("filename"),
                        Integer.parseInt(call.param("pageno")), Integer.parseInt(call.param("pagesize"))));
            default:
                JsonObject body = call.json();
                List<Long> ids = new ArrayList<>();
                body.getAsJsonArray("sharefiles").forEach(id -> ids.add(id.getAsLong()));
                return ImServer.removeShareFiles(str(body, "id"), uid, ids) == ids.size()
                        ? RestResponse.ok("") : RestResponse.error(19002, "not removed");
        }
    }

    /**
     * The session's messages from beginId (inclusive) or before endId, or from beginTimestamp
     * (seconds), in the asked order, at most max of them; only for a member of the session.
     */
    private static List<JsonObject> history(JsonObject query, String uid) {
        String sid = str(query, "sId");
        List<JsonObject> result = new ArrayList<>();
        if (sid == null || !(java.util.Arrays.asList(sid.split("\\|")).contains(uid) || ImServer.inTeam(sid, uid))) {
            return result;
        }
        boolean desc = "desc".equals(str(query, "sort"));
        String beginId = str(query, "beginId");
        String endId = str(query, "endId");
        String beginTimestamp = str(query, "beginTimestamp");
        List<JsonObject> messages = ImServer.messagesOf(sid);
        if (desc) {
            Collections.reverse(messages);
        }
        for (JsonObject msg : messages) {
            long mid = msg.get("mid").getAsLong();
            if (beginId != null && mid < Long.parseLong(beginId)
                    || endId != null && mid >= Long.parseLong(endId)
                    || beginTimestamp != null && msg.get("timestamp").getAsLong() < (long) Double.parseDouble(beginTimestamp)) {
                continue;
            }
            result.add(msg);
        }
        String max = str(query, "max");
        return max == null ? result : result.subList(0, Math.min(result.size(), (int) Double.parseDouble(max)));
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
