/*
 * REST stand-in (no real servers here), news area "/news/": the news catalogue (recommended,
 * internal "IC" and external "EN" news), search by keyword, details (each read counts a click),
 * the comment service's SSO token, comments per news item and notices in full (each read counts
 * a hit).
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.TokenStore;

public class NewsHandler implements RestHandler {
    static final Map<String, Map<String, Object>> news = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    static final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> notices = new ConcurrentHashMap<>();

    static {
        String[][] seed = {{"1", "Y", "", "Company annual meeting"}, {"2", "N", "IC", "New canteen opens"},
                {"3", "N", "IC", "Security training schedule"}, {"4", "N", "EN", "Industry report released"}};
        for (String[] s : seed) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fdRelId", s[0]);
            m.put("fdRelNews", "c" + s[0]);
            m.put("fdLangType", "zh");
            m.put("fdIsNews", s[1]);
            m.put("searchType", s[2]);
            m.put("fdTitle", s[3]);
            m.put("fdContentMain", s[3] + ": details.");
            m.put("authorName", "News desk");
            m.put("fdContentClicks", 0);
            m.put("fdContentPublicTime", System.currentTimeMillis());
            news.put(s[0], m);
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("docSubject", "Office move");
        notice.put("docPublishTime", "2024-03-05 09:30");
        notice.put("docContent", "The office moves to the second floor.");
        notice.put("docCreator", "Admin office");
        notice.put("docHits", "0");
        notices.put("n1", notice);
    }

    @Override
    public RestResponse handle(RestCall call) {
        switch (call.path) {
            case "news/news/list": {
                String keyword = call.param("keyword");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : news.values()) {
                    boolean kind = call.param("fdIsNews") == null || call.param("fdIsNews").equals(m.get("fdIsNews"));
                    kind &= call.param("searchType") == null || call.param("searchType").equals(m.get("searchType"));
                    if (kind && (keyword == null || String.valueOf(m.get("fdTitle")).contains(keyword))) {
                        list.add(m);
                    }
                }
                int pageNo = Integer.parseInt(call.param("pageNo")), pageSize = Integer.parseInt(call.param("pageSize"));
                Map<String, Object> data = new HashMap<>();
                data.put("total", list.size());
                data.put("list", list.subList(Math.min(list.size(), (pageNo - 1) * pageSize), Math.min(list.size(), pageNo * pageSize)));
                return RestResponse.ok(data);
            }
            case "news/news/detail": {
                Map<String, Object> m = news.get(call.param("fdId"));
                if (m == null) {
                    return RestResponse.error(404, "no such news");
                }
                m.put("fdContentClicks", (int) m.get("fdContentClicks") + 1);
                return RestResponse.ok(m);
            }
            case "news/news/notice": {
                // the notice asked for, as a list of one (none for an unknown id)
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> n = notices.get(String.valueOf(call.param("fdId")));
                if (n != null) {
                    n.put("docHits", String.valueOf(Integer.parseInt((String) n.get("docHits")) + 1));
                    list.add(n);
                }
                return new RestResponse(200, RestResponse.GSON.toJson(list));
            }
            case "news/news/token": {
                String uid = TokenStore.uidOf(call.param("accessToken"));
                Map<String, Object> token = new HashMap<>();
                token.put("result", uid == null ? 1 : 0);
                if (uid != null) {
                    String sso = UUID.randomUUID().toString();
                    ssoTokens.put(sso, uid);
                    token.put("msg", sso);
                }
                return RestResponse.ok(token);
            }
            case "news/news/comment/list":
            case "news/news/comment/add": {
                String sso = call.header("midea_sso_token") != null ? call.header("midea_sso_token") : call.header("mideatest_sso_token");
                String uid = sso == null ? null : ssoTokens.get(sso);
                if (uid == null) {
                    return RestResponse.error(401, "sso token invalid");
                }
                JsonObject body = call.json();
                if (call.path.endsWith("add")) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("fdUid", uid);
                    Accounts.Account a = Accounts.byUid(uid);
                    c.put("docCreatorName", body.get("fdAnonymous").getAsInt() == 1 || a == null ? "" : a.name);
                    c.put("fdReply", body.get("fdReply").getAsString());
                    c.put("fdAnonymous", body.get("fdAnonymous").getAsInt());
                    c.put("docCreateTime", System.currentTimeMillis());
                    comments.computeIfAbsent(body.get("fdModuleId").getAsString(), k -> new ArrayList<>()).add(0, c);
                    return RestResponse.ok(null);
                }
                List<Map<String, Object>> all = comments.getOrDefault(body.getAsJsonObject("dto").get("fdModuleId").getAsString(), new ArrayList<>());
                int page = body.get("page").getAsInt(), size = body.get("pageSize").getAsInt();
                Map<String, Object> data = new HashMap<>();
                data.put("rowCount", all.size());
                data.put("list", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
                return RestResponse.ok(data);
            }
            default:
                return null;
        }
    }
}
