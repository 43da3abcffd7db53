/*
 * REST stand-in (no real servers here), service-account area "/mpm/": the accounts on offer, each
 * user's subscriptions (by the access token the app sends), greetings, menus, image-text entries and
 * replies to keywords the user types in an account's chat.
 */
package stubs.rest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceNoHandler implements RestHandler {
    static final Map<String, Map<String, Object>> services = new LinkedHashMap<>();
    static final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    static final Map<String, String> replies = new HashMap<>();
    static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    static {
        String[][] seed = {{"1001", "IT Helpdesk", "Questions about devices and accounts", "1"},
                {"1002", "HR Service", "Leave, payroll and benefits", "2"},
                {"1003", "Canteen", "Menus of the week", "3"}};
        for (String[] s : seed) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sid", s[0]);
            m.put("title", s[1]);
            m.put("serviceTitle", s[1]);
            m.put("serviceSubTitle", s[2]);
            m.put("summary", s[2]);
            m.put("businessType", Integer.parseInt(s[3]));
            services.put(s[0], m);
        }
        replies.put("1001:password", "Reset your password on the self-service page.");
        replies.put("1002:leave", "Apply for leave in the HR app.");
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mpm/")) {
            return null;
        }
        String path = call.path.substring(4), uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        Set<String> mine = subscriptions.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        String sid = call.param("sid");
        switch (path) {
            case "service/search":
            case "service/list": {
                String name = call.param("name");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> s : services.values()) {
                    if (name == null || String.valueOf(s.get("title")).contains(name)) {
                        list.add(of(s, mine));
                    }
                }
                int pageNo = Math.max(1, Integer.parseInt(call.param("pageNo")));
                int size = call.param("pageSize") == null ? 20 : Integer.parseInt(call.param("pageSize"));
                Map<String, Object> page = new HashMap<>();
                page.put("pageNo", pageNo);
                page.put("total", list.size());
                page.put("hasNextPage", pageNo * size < list.size());
                page.put("list", list.subList(Math.min(list.size(), (pageNo - 1) * size), Math.min(list.size(), pageNo * size)));
                return RestResponse.ok(page);
            }
            case "subscription/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String s : mine) {
                    list.add(of(services.get(s), mine));
                }
                return RestResponse.ok(list);
            }
            case "subscription/add":
            case "subscription/del":
                if (!services.containsKey(sid)) {
                    return RestResponse.error(404, "no such service account");
                }
                if (path.endsWith("add")) {
                    mine.add(sid);
                } else {
                    mine.remove(sid);
                }
                return RestResponse.ok(null);
            case "service/welcome": {
                Map<String, Object> welcome = new HashMap<>();
                welcome.put("replyText", services.containsKey(sid) ? "Welcome to " + services.get(sid).get("title") : null);
                return RestResponse.ok(welcome);
            }
            case "service/menu": {
                Map<String, Object> menu = new HashMap<>();
                menu.put("releaseType", "1");
                Map<String, Object> button = new HashMap<>();
                button.put("name", "Contact");
                Map<String, Object> action = new HashMap<>();
                action.put("type", 3);
                action.put("value", "contact");
                button.put("act_list", Collections.singletonList(action));
                menu.put("button_list", Collections.singletonList(button));
                return RestResponse.ok(menu);
            }
            case "assistant/report":
                reports.add(uid + ":" + sid + ":" + call.param("type"));
                return RestResponse.ok(null);
            case "keyword/match":
            case "keyword/matchAll": {
                String content = call.param("content");
                List<Map<String, Object>> pushes = new ArrayList<>();
                for (Map.Entry<String, String> r : replies.entrySet()) {
                    String[] key = r.getKey().split(":");
                    if (key[0].equals(sid) && content != null && content.contains(key[1])) {
                        Map<String, Object> push = new HashMap<>();
                        push.put("pushId", sid + "-" + System.nanoTime());
                        push.put("replyType", "text");
                        push.put("content", r.getValue());
                        pushes.add(push);
                    }
                }
                return path.endsWith("All") ? RestResponse.ok(pushes) : RestResponse.ok(pushes.isEmpty() ? null : pushes.get(0));
            }
            default:
                if (path.startsWith("service/")) {
                    Map<String, Object> s = services.get(path.substring(8));
                    return s == null ? RestResponse.error(404, "no such service account") : RestResponse.ok(of(s, mine));
                }
                return null;
        }
    }

    private static Map<String, Object> of(Map<String, Object> service, Set<String> mine) {
        Map<String, Object> m = new LinkedHashMap<>(service);
        m.put("hasSubed", mine.contains(String.valueOf(service.get("sid"))));
        return m;
    }
}
