/*
 * REST stand-in (no real servers here), live area "/live/": live rooms (details, praise counts),
 * their comments (paged), watch records, and the user-info lookup the live screen makes at "/mas/live/".
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveHandler implements RestHandler {
    static final Map<String, Map<String, Object>> rooms = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    static final List<JsonObject> records = Collections.synchronizedList(new ArrayList<>());

    static {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", 1001);
        room.put("liveName", "Quarterly all-hands");
        room.put("description", "Results and plans for the quarter.");
        room.put("status", "NotStart");
        room.put("chatRoomId", "live_1001");
        room.put("praiseAmount", 0L);
        rooms.put("1001", room);
    }

    @Override
    public RestResponse handle(RestCall call) {
        String[] p = call.path.split("/");
        if (call.path.equals("mas/live/user/info")) {
            Accounts.Account account = Accounts.byUid(call.json().getAsJsonObject("header").get("userId").getAsString());
            JsonObject data = new JsonObject();
            if (account == null) {
                return new RestResponse(200, data.toString());
            }
            JsonObject content = new JsonObject();
            content.addProperty("setsOfBooksName", account.name);
            data.add("content", content);
            return new RestResponse(200, data.toString());
        }
        if (p.length < 2 || !p[0].equals("live")) {
            return null;
        }
        if (p[1].equals("rooms") && p.length >= 3) {
            Map<String, Object> room = rooms.get(p[2]);
            if (room == null) {
                return RestResponse.error(404, "no such live room");
            }
            return RestResponse.ok(p.length == 4 ? room.get("praiseAmount") : room);
        }
        switch (p[1]) {
            case "praise": {
                JsonObject body = call.json();
                Map<String, Object> room = rooms.get(body.get("liveId").getAsString());
                if (room == null) {
                    return RestResponse.error(404, "no such live room");
                }
                room.put("praiseAmount", (long) room.get("praiseAmount") + body.get("amount").getAsLong());
                return RestResponse.ok(((Long) room.get("praiseAmount")).doubleValue());
            }
            case "comments": {
                if (call.method.equals("POST")) {
                    JsonObject body = call.json();
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("content", body.get("content").getAsString());
                    c.put("senderName", body.get("senderName").getAsString());
                    c.put("avatar", body.has("avatar") && !body.get("avatar").isJsonNull() ? body.get("avatar").getAsString() : "");
                    c.put("sendTime", String.valueOf(System.currentTimeMillis()));
                    comments.computeIfAbsent(body.get("liveId").getAsString(), k -> Collections.synchronizedList(new ArrayList<>())).add(c);
                    return RestResponse.result(200, "success", null);
                }
                List<Map<String, Object>> all = comments.getOrDefault(call.param("liveId"), Collections.emptyList());
                int pageNum = Integer.parseInt(call.param("pageNum")), pageSize = Integer.parseInt(call.param("pageSize"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("pageNum", pageNum);
                data.put("hasNextPage", pageNum * pageSize < all.size());
                data.put("list", all.subList(Math.min(all.size(), (pageNum - 1) * pageSize), Math.min(all.size(), pageNum * pageSize)));
                return RestResponse.ok(data);
            }
            case "record":
                records.add(call.json());
                return RestResponse.ok(null);
            default:
                return null;
        }
    }
}
