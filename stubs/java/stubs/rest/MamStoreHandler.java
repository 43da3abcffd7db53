/*
 * REST stand-in (no real servers here), app store part of the MAM area "/mam/": the catalogue of
 * modules by category (published with publishModule; by default the workplace's own app grid and
 * banner and two web apps whose pages this stand-in serves; each module offers a workplace card),
 * each user's favourites, their order and workplace cards (kept by widget id, in order), comments
 * and scores per module (the score answered is the average, rounded to a whole number), the banner adverts of tag pages, feedback
 * received and each user's mail accounts (first the user's own on the mail server stand-in).
 */
package stubs.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MamStoreHandler implements RestHandler {
    /** identifier -> module */
    private static final Map<String, Map<String, Object>> modules = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, Object>>> tagAdverts = new ConcurrentHashMap<>();
    public static final List<String> feedback = new CopyOnWriteArrayList<>();
    /** uid -> favourite identifiers in order */
    private final Map<String, List<String>> favorites = new ConcurrentHashMap<>();
    /** uid -> widget ids of the workplace cards in order */
    private final Map<String, List<Long>> cards = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** identifier -> uid -> score */
    private final Map<String, Map<String, Float>> scores = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> mailAccounts = new ConcurrentHashMap<>();

    static {
        publishModule("com.drarezo.native.app", "My apps", "Workplace", null, true);
        publishModule("com.drarezo.native.ad", "Banner", "Workplace", null, true);
        publishModule("demo.notes", "Notes", "Office", "apps/notes.html", false);
        publishModule("demo.calendar", "Calendar", "Office", "apps/calendar.html", false);
    }

    /** A module opened at the page (relative to the MAM base url, served by the MAM area). */
    public static synchronized void publishModule(String identifier, String name, String category, String page, boolean hidden) {
        Map<String, Object> m = new HashMap<>();
        m.put("identifier", identifier);
        m.put("name", name);
        m.put("categoryName", category);
        m.put("version", "1.0");
        m.put("buildNo", "1");
        m.put("modType", page == null ? 2 : 1);
        m.put("foreignUrl", page);
        m.put("hidden", hidden);
        m.put("deletable", !hidden);
        m.put("hasAuth", true);
        m.put("widgetId", modules.size() + 1);
        m.put("seqShopping", modules.size());
        m.put("summary", name);
        m.put("showCard", true);
        modules.put(identifier, m);
    }

    public static void publishTagAdvert(String tag, String title, String imageUrl, String link) {
        Map<String, Object> media = new HashMap<>();
        media.put("url", imageUrl);
        media.put("link", link);
        media.put("type", 0);
        Map<String, Object> advert = new HashMap<>();
        advert.put("title", title);
        advert.put("medias", java.util.Collections.singletonList(media));
        tagAdverts.computeIfAbsent(tag, k -> new CopyOnWriteArrayList<>()).add(advert);
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mam/")) {
            return null;
        }
        String me = call.uid();
        String id = call.param("identifier");
        List<String> favs = me == null ? new ArrayList<>() : favorites.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        List<Long> myCards = me == null ? new ArrayList<>() : cards.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
        switch (call.path.substring(4)) {
            case "widget/list": {
                Map<String, List<Object>> byCategory = new LinkedHashMap<>();
                for (Map<String, Object> m : modules.values()) {
                    byCategory.computeIfAbsent((String) m.get("categoryName"), k -> new ArrayList<>()).add(module(m, favs, myCards));
                }
                List<Object> categories = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : byCategory.entrySet()) {
                    Map<String, Object> c = new HashMap<>();
                    c.put("name", e.getKey());
                    c.put("seq", categories.size());
                    c.put("modules", e.getValue());
                    categories.add(c);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("categories", categories);
                return RestResponse.ok(data);
            }
            case "widget/get":
            case "widget/checkAuthority":
            case "widget/detail":
                return modules.containsKey(id) ? RestResponse.ok(module(modules.get(id), favs, myCards)) : RestResponse.error(404, "no such module");
            case "widget/favorite/add":
                for (String i : values(call, "identifier")) {
                    if (!favs.contains(i)) {
                        favs.add(i);
                    }
                }
                return RestResponse.ok(null);
            case "widget/favorite/remove":
                favs.removeAll(values(call, "identifier"));
                return RestResponse.ok(null);
            case "widget/sort":
                favs.clear();
                favs.addAll(values(call, "identifier"));
                return RestResponse.ok(null);
            case "widget/favCard/add":
                for (String i : values(call, "identifier")) {
                    if (modules.containsKey(i) && !myCards.contains(widgetId(modules.get(i)))) {
                        myCards.add(widgetId(modules.get(i)));
                    }
                }
                return RestResponse.ok(null);
            case "widget/favCard/remove":
                for (String i : values(call, "identifier")) {
                    if (modules.containsKey(i)) {
                        myCards.remove(widgetId(modules.get(i)));
                    }
                }
                return RestResponse.ok(null);
            case "widget/cards":
                myCards.clear();
                for (String i : call.param("cards").split(",")) {
                    if (!i.isEmpty()) {
                        myCards.add(Long.parseLong(i));
                    }
                }
                return RestResponse.ok(null);
            case "widget/snapshots":
                return RestResponse.ok(new ArrayList<>());
            case "widget/commentAndScore": {
                Map<String, Float> s = scores.getOrDefault(id, new HashMap<>());
                Map<String, Object> data = new HashMap<>();
                data.put("commentNum", comments.getOrDefault(id, new ArrayList<>()).size());
                data.put("score", Math.round(s.values().stream().mapToDouble(Float::doubleValue).average().orElse(0)));
                return RestResponse.ok(data);
            }
            case "widget/comments": {
                List<Map<String, Object>> list = comments.getOrDefault(id, new ArrayList<>());
                Map<String, Object> data = new HashMap<>();
                data.put("total", list.size());
                data.put("list", list);
                return RestResponse.ok(data);
            }
            case "widget/comment": {
                Map<String, Object> c = new HashMap<>();
                boolean anonymous = Boolean.parseBoolean(call.param("anonymous"));
                Accounts.Account a = Accounts.byUid(me);
                c.put("id", java.util.UUID.randomUUID().toString());
                c.put("userName", anonymous || a == null ? null : a.name);
                c.put("content", call.param("content"));
                c.put("anonymous", anonymous);
                c.put("createTime", System.currentTimeMillis());
                comments.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(0, c);
                return RestResponse.ok(null);
            }
            case "widget/score":
                scores.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(String.valueOf(me), Float.parseFloat(call.param("score")));
                return RestResponse.ok(null);
            case "tag/page": {
                List<Map<String, Object>> adverts = tagAdverts.getOrDefault(call.param("tag"), new ArrayList<>());
                Map<String, Object> data = new HashMap<>();
                data.put("isAdDisplay", !adverts.isEmpty());
                data.put("adList", adverts);
                return RestResponse.ok(data);
            }
            case "feedback":
                feedback.add(call.body);
                return RestResponse.ok(null);
            case "sys/emailConfigs":
                return RestResponse.ok(mailConfigs(me));
            case "sys/emailConfig":
                if ("POST".equals(call.method)) {
                    Map<String, Object> account = RestResponse.GSON.fromJson(call.body, Map.class);
                    account.put("id", java.util.UUID.randomUUID().toString());
                    mailAccounts.computeIfAbsent(String.valueOf(me), k -> new CopyOnWriteArrayList<>()).add(account);
                    return RestResponse.ok(null);
                }
                List<Map<String, Object>> mine = mailConfigs(me);
                return RestResponse.ok(mine.isEmpty() ? null : mine.get(0));
            case "sys/emailConfig/remove":
                mailAccounts.getOrDefault(String.valueOf(me), new ArrayList<>()).removeIf(m -> m.get("id").equals(call.param("id")));
                return RestResponse.ok(null);
            default:
                return null;
        }
    }

    /** The user's own mail account on the mail server stand-in (plain IMAP, port "mc.mail.port", while one runs), then those the app kept. */
    private List<Map<String, Object>> mailConfigs(String me) {
        List<Map<String, Object>> configs = new ArrayList<>();
        Accounts.Account account = Accounts.byUid(me);
        if (account != null && System.getProperty("mc.mail.port") != null) {
            Map<String, Object> own = new HashMap<>();
            own.put("id", "mail-" + me);
            own.put("emailAddr", account.email);
            own.put("emailServer", "127.0.0.1");
            own.put("serverPort", Integer.getInteger("mc.mail.port"));
            own.put("useSSL", 0);
            configs.add(own);
        }
        configs.addAll(mailAccounts.getOrDefault(String.valueOf(me), new ArrayList<>()));
        return configs;
    }

    /** The module as the user sees it: whether it is a favourite or a card, and its place. */
    private static Map<String, Object> module(Map<String, Object> m, List<String> favs, List<Long> myCards) {
        Map<String, Object> copy = new HashMap<>(m);
        String id = (String) m.get("identifier");
        String page = (String) m.get("foreignUrl");
        if (page != null) {
            copy.put("foreignUrl", "http://127.0.0.1:" + System.getProperty("mc.rest.port") + "/mam/" + page);
        }
        copy.put("favorite", favs.contains(id));
        copy.put("seq", favs.size() - favs.indexOf(id));
        boolean card = myCards.contains(widgetId(m));
        copy.put("favCard", card);
        copy.put("cardStatus", card ? 1 : 0);
        copy.put("cardSeq", card ? myCards.size() - myCards.indexOf(widgetId(m)) : 0);
        return copy;
    }

    private static Long widgetId(Map<String, Object> m) {
        return ((Number) m.get("widgetId")).longValue();
    }

    /** The values of a form field sent several times. */
    private static List<String> values(RestCall call, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8))) {
                values.add(java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
