/*
 * REST stand-in (no real servers here), MAM favorites "/mam/favorite/": each user's favorites.
 * add keeps what is sent and answers its id; delete removes the sent ids; list answers a page,
 * newest first, of the favorites matching the keyword and subtypes sent.
 */
package stubs.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoritesHandler implements RestHandler {
    private final Map<String, List<Map<String, Object>>> favorites = new ConcurrentHashMap<>();

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mam/favorite/")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        List<Map<String, Object>> mine = favorites.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        switch (call.path) {
            case "mam/favorite/add": {
                Map<String, Object> favorite = new HashMap<>();
                String id = UUID.randomUUID().toString();
                favorite.put("id", id);
                favorite.put("mip", call.param("mip"));
                favorite.put("username", call.param("userName"));
                favorite.put("fromId", call.param("mip"));
                favorite.put("favoriteType", Integer.parseInt(call.param("type")));
                favorite.put("favoriteSubtype", Integer.parseInt(call.param("subtype")));
                favorite.put("title", call.param("title"));
                favorite.put("content", call.param("content"));
                favorite.put("sourceName", call.param("sourceName"));
                favorite.put("favoriteTime", System.currentTimeMillis());
                mine.add(0, favorite);
                return RestResponse.ok(id);
            }
            case "mam/favorite/delete": {
                Set<String> ids = new HashSet<>();
                for (String pair : call.body.split("&")) {
                    if (pair.startsWith("id=")) {
                        ids.add(URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8));
                    }
                }
                mine.removeIf(favorite -> ids.contains(favorite.get("id")));
                return RestResponse.ok(null);
            }
            case "mam/favorite/list":
                return RestResponse.ok(page(mine, call.json()));
            default:
                return null;
        }
    }

    private Map<String, Object> page(List<Map<String, Object>> mine, JsonObject params) {
        int pageNum = params.has("pageNum") ? params.get("pageNum").getAsInt() : 1;
        int pageSize = params.has("pageSize") ? params.get("pageSize").getAsInt() : 15;
        String keyword = params.has("keyword") && !params.get("keyword").isJsonNull() ? params.get("keyword").getAsString() : null;
        Set<Integer> subtypes = new HashSet<>();
        if (params.has("subtypes") && params.get("subtypes").isJsonArray()) {
            JsonArray array = params.getAsJsonArray("subtypes");
            for (JsonElement subtype : array) {
                subtypes.add(subtype.getAsInt());
            }
        }
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> favorite : mine) {
            boolean subtypeOk = subtypes.isEmpty() || subtypes.contains((Integer) favorite.get("favoriteSubtype"));
            boolean keywordOk = keyword == null || keyword.isEmpty()
                    || String.valueOf(favorite.get("title")).contains(keyword) || String.valueOf(favorite.get("sourceName")).contains(keyword);
            if (subtypeOk && keywordOk) {
                matching.add(favorite);
            }
        }
        int from = Math.min((pageNum - 1) * pageSize, matching.size());
        int to = Math.min(from + pageSize, matching.size());
        Map<String, Object> page = new HashMap<>();
        page.put("list", matching.subList(from, to));
        page.put("pageNum", pageNum);
        page.put("isFirstPage", pageNum == 1);
        page.put("hasNextPage", to < matching.size());
        return page;
    }
}
