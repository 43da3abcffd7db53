/*
 * REST stand-in (no real servers here), IMM stickers "/imm/emoticon/": the sticker packages on
 * offer (published with publishPackage, the stand-in's admin side) and, per user, the packages
 * added and their order, the custom stickers, and the reply stickers put on chat messages.
 */
package stubs.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StickerHandler implements RestHandler {
    private static final Map<String, Map<String, Object>> packages = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> packageStickers = new ConcurrentHashMap<>();
    /** uid -> package ids added, first shown first */
    private final Map<String, List<String>> userPackages = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> customStickers = new ConcurrentHashMap<>();
    /** mid -> reply stickers on it */
    private final Map<String, List<Map<String, Object>>> replies = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);

    /** Offers a sticker package whose stickers are the given names. */
    public static void publishPackage(String id, String name, String... stickerNames) {
        Map<String, Object> pack = new HashMap<>();
        pack.put("id", id);
        pack.put("name", name);
        pack.put("lastUpdateTime", String.valueOf(System.currentTimeMillis()));
        packages.put(id, pack);
        List<Map<String, Object>> stickers = new ArrayList<>();
        for (int i = 0; i < stickerNames.length; i++) {
            stickers.add(sticker(id + "-" + i, id, stickerNames[i], i));
        }
        packageStickers.put(id, stickers);
    }

    private static Map<String, Object> sticker(String id, String packageId, String name, int seq) {
        Map<String, Object> sticker = new HashMap<>();
        sticker.put("emotionId", id);
        sticker.put("packageId", packageId);
        sticker.put("content", name);
        sticker.put("seq", seq);
        sticker.put("updateTime", System.currentTimeMillis());
        return sticker;
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("imm/emoticon/")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        List<String> added = userPackages.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        List<Map<String, Object>> custom = customStickers.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        switch (call.path.substring("imm/emoticon/".length())) {
            case "packageList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> pack : packages.values()) {
                    Map<String, Object> copy = new HashMap<>(pack);
                    int index = added.indexOf(pack.get("id"));
                    copy.put("userAdd", index >= 0);
                    copy.put("seq", index >= 0 ? added.size() - 1 - index : 0);
                    list.add(copy);
                }
                return RestResponse.ok(list);
            }
            case "showEmoticonList":
                return RestResponse.ok(packageStickers.getOrDefault(call.param("id"), new ArrayList<>()));
            case "addEmoticonPackageToUser":
            case "removeEmoticonPackageToUser": {
                String packageId = call.json().get("packageId").getAsString();
                if (!packages.containsKey(packageId)) {
                    return RestResponse.error(404, "no such package");
                }
                added.remove(packageId);
                if (call.path.endsWith("addEmoticonPackageToUser")) {
                    added.add(0, packageId);
                }
                return RestResponse.ok(null);
            }
            case "sortPackage": {
                List<String> order = new ArrayList<>(added);
                for (JsonElement sort : call.json().getAsJsonArray("sorts")) {
                    String packageId = sort.getAsJsonObject().get("packageId").getAsString();
                    int seq = sort.getAsJsonObject().get("seq").getAsInt();
                    order.remove(packageId);
                    order.add(Math.max(0, Math.min(order.size(), order.size() - seq)), packageId);
                }
                added.clear();
                added.addAll(order);
                return RestResponse.ok(null);
            }
            case "listCustomEmoticon":
                return RestResponse.ok(custom);
            case "addCustomEmoticon": {
                Map<String, Object> sticker = sticker("c" + ids.getAndIncrement(), "-1", null, custom.size());
                custom.add(0, sticker);
                return RestResponse.ok(sticker);
            }
            case "topCustomEmoticon": {
                List<Integer> seqs = new ArrayList<>();
                int top = custom.size();
                for (JsonElement id : call.json().getAsJsonArray("ids")) {
                    for (Map<String, Object> sticker : custom) {
                        if (id.getAsString().equals(sticker.get("emotionId"))) {
                            sticker.put("seq", top);
                        }
                    }
                    seqs.add(top++);
                }
                return RestResponse.ok(seqs);
            }
            case "removeCustomEmoticon": {
                List<String> remove = new ArrayList<>();
                call.json().getAsJsonArray("ids").forEach(id -> remove.add(id.getAsString()));
                custom.removeIf(sticker -> remove.contains(sticker.get("emotionId")));
                return RestResponse.ok(null);
            }
            case "reply/save": {
                JsonObject body = call.json();
                Map<String, Object> reply = new HashMap<>();
                reply.put("emoticonId", ids.getAndIncrement());
                reply.put("mid", body.get("mid").getAsString());
                reply.put("stickerId", body.get("stickerId").getAsString());
                reply.put("senderName", body.has("senderName") ? body.get("senderName").getAsString() : "");
                reply.put("senderId", uid);
                reply.put("senderAppKey", body.has("appKey") ? body.get("appKey").getAsString() : "");
                reply.put("timestamp", System.currentTimeMillis());
                replies.computeIfAbsent((String) reply.get("mid"), k -> new CopyOnWriteArrayList<>()).add(0, reply);
                return RestResponse.ok(null);
            }
            case "reply/revocation": {
                long emoticonId = Long.parseLong(call.json().get("emoticonId").getAsString());
                boolean removed = false;
                for (List<Map<String, Object>> list : replies.values()) {
                    removed |= list.removeIf(reply -> reply.get("emoticonId").equals(emoticonId) && uid.equals(reply.get("senderId")));
                }
                return RestResponse.ok(removed);
            }
            case "reply/list":
                return RestResponse.ok(replies.getOrDefault(call.param("mid"), new ArrayList<>()));
            default:
                return null;
        }
    }
}
