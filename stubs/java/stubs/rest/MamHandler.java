/*
 * REST stand-in (no real servers here), MAM area "/mam/": the privacy consent (which users must
 * agree, and what each user agreed to per version), the "about" settings naming the agreement
 * pages and those pages; app releases (update check), start-page adverts, remote data-erase
 * orders per device and the login-page links. Releases, adverts and erase orders are published
 * with the static methods (the stand-in's admin side); patches: none.
 */
package stubs.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MamHandler implements RestHandler {
    /** uid + "/" + privacy version -> agreed. */
    private final Map<String, Boolean> agreements = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> releases = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> adverts = new CopyOnWriteArrayList<>();
    /** device id -> erase order ids not yet done */
    private static final Map<String, List<String>> eraseOrders = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> loginLinks = new CopyOnWriteArrayList<>();

    static {
        addLoginLink(0, "Help", "http://127.0.0.1/help");
    }

    public static void publishRelease(String version, String bundleUrl, String releaseNote, boolean force) {
        Map<String, Object> release = new HashMap<>();
        release.put("version", version);
        release.put("bundle", bundleUrl);
        release.put("releaseNote", releaseNote);
        release.put("isForceUpdate", force);
        releases.add(release);
    }

    public static void publishAdvert(String title, String imageUrl, String link, int stayDuration) {
        Map<String, Object> media = new HashMap<>();
        media.put("url", imageUrl);
        media.put("link", link);
        media.put("type", 0);
        Map<String, Object> advert = new HashMap<>();
        advert.put("title", title);
        advert.put("stayDuration", stayDuration);
        advert.put("jump", true);
        advert.put("medias", java.util.Collections.singletonList(media));
        adverts.add(advert);
    }

    /** Orders the erase of the app's data on a device; answers the order id. */
    public static String orderDataErase(String deviceId) {
        String id = java.util.UUID.randomUUID().toString();
        eraseOrders.computeIfAbsent(deviceId, k -> new CopyOnWriteArrayList<>()).add(id);
        return id;
    }

    public static void addLoginLink(int position, String name, String url) {
        Map<String, Object> link = new HashMap<>();
        link.put("hrefName", name);
        link.put("url", url);
        link.put("position", position);
        link.put("seq", loginLinks.size());
        loginLinks.add(link);
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mam/")) {
            return null;
        }
        if (call.path.endsWith(".html")) {
            return new RestResponse(200, "<html><body><h1>" + call.path.substring(4, call.path.length() - 5) + "</h1></body></html>");
        }
        String uid = call.uid();
        switch (call.path) {
            case "mam/v5/app/app/getSysConfigOtherByCode":
                return RestResponse.ok(sysConfig(call.param("code")));
            case "mam/v5/app/user/privacy/checkPriviledge": {
                Map<String, Object> data = new HashMap<>();
                data.put("priviledge", uid != null);
                return uid == null ? RestResponse.error(60004, "access token invalid") : RestResponse.ok(data);
            }
            case "mam/v5/app/user/privacy/checkAgree":
            case "mam/v5/app/user/privacy/setAgree": {
                if (uid == null) {
                    return RestResponse.error(60004, "access token invalid");
                }
                String key = uid + "/" + call.param("privacyVersion");
                if (call.path.endsWith("setAgree")) {
                    agreements.put(key, Boolean.parseBoolean(call.param("agree")));
                }
                Map<String, Object> data = new HashMap<>();
                data.put("agree", String.valueOf(agreements.getOrDefault(key, false)));
                return RestResponse.ok(data);
            }
            case "mam/app/checkUpdate": {
                Map<String, Object> data = new HashMap<>();
                data.put("latestVersion", releases.isEmpty() ? null : releases.get(releases.size() - 1));
                return RestResponse.ok(data);
            }
            case "mam/app/patch": {
                Map<String, Object> data = new HashMap<>();
                data.put("existencePatch", false);
                return RestResponse.ok(data);
            }
            case "mam/app/startPage":
                return RestResponse.ok(adverts);
            case "mam/user/loginHref":
                return RestResponse.ok(loginLinks);
            case "mam/dataErase/waiting": {
                List<Object> orders = new ArrayList<>();
                for (String id : eraseOrders.getOrDefault(call.param("deviceId"), new ArrayList<>())) {
                    Map<String, Object> order = new HashMap<>();
                    order.put("id", id);
                    orders.add(order);
                }
                return RestResponse.ok(orders);
            }
            case "mam/dataErase/complete":
            case "mam/dataErase/error":
                eraseOrders.values().forEach(ids -> ids.remove(call.param("id")));
                return RestResponse.ok(null);
            default:
                return null;
        }
    }

    private Map<String, Object> sysConfig(String code) {
        String base = "http://127.0.0.1:" + System.getProperty("mc.rest.port") + "/mam/";
        List<Object> params = new ArrayList<>();
        if ("about".equals(code)) {
            params.add(param(1, "userAgreement", "User agreement", base + "user-agreement.html"));
            params.add(param(2, "privacyAgreement", "Privacy agreement", base + "privacy.html"));
        }
        Map<String, Object> config = new HashMap<>();
        config.put("code", code);
        config.put("paramList", params);
        return config;
    }

    private static Map<String, Object> param(int seq, String name, String entryName, String value) {
        Map<String, Object> p = new HashMap<>();
        p.put("seq", seq);
        p.put("paramName", name);
        p.put("entryName", entryName);
        p.put("paramValue", value);
        return p;
    }
}
