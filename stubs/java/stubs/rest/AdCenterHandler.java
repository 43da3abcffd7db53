/*
 * REST stand-in (no real servers here), advert centre area "/adcenter/": the adverts published
 * (with the static method, the stand-in's admin side) and which user has read which push of them.
 * viewAdvert answers a user's published adverts not yet read; saveReadInfo marks a push read.
 */
package stubs.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdCenterHandler implements RestHandler {
    private static final List<Map<String, Object>> adverts = new CopyOnWriteArrayList<>();
    /** uid -> push ids read */
    private static final Map<String, Set<String>> read = new ConcurrentHashMap<>();

    /** Publishes an advert (adType 0 image, 1 animation, 2 web page, 4 SVGA; duration in seconds); answers its push id. */
    public static String publishAdvert(String title, int adType, String adUrl, int duration, String jumpUrl) {
        Map<String, Object> advert = new HashMap<>();
        String pushId = UUID.randomUUID().toString();
        advert.put("adId", UUID.randomUUID().toString());
        advert.put("source", "adcenter");
        advert.put("adType", adType);
        advert.put("title", title);
        advert.put("adUrl", adUrl);
        advert.put("sq", adverts.size());
        advert.put("duration", duration);
        advert.put("jumpType", 0);
        advert.put("jumpUrl", jumpUrl);
        advert.put("pushId", pushId);
        adverts.add(advert);
        return pushId;
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("adcenter/")) {
            return null;
        }
        String uid = call.uid();
        if (uid == null) {
            return RestResponse.error(60004, "access token invalid");
        }
        Set<String> readByUser = read.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        switch (call.path) {
            case "adcenter/v5/app/viewAdvert": {
                List<Map<String, Object>> unread = new ArrayList<>();
                for (Map<String, Object> advert : adverts) {
                    if (!readByUser.contains(advert.get("pushId"))) {
                        unread.add(advert);
                    }
                }
                return RestResponse.ok(unread);
            }
            case "adcenter/v5/app/saveReadInfo": {
                String pushId = call.param("pushId");
                for (Map<String, Object> advert : adverts) {
                    if (advert.get("pushId").equals(pushId)) {
                        readByUser.add(pushId);
                        return RestResponse.ok("success");
                    }
                }
                return RestResponse.error(404, "no such push");
            }
            default:
                return null;
        }
    }
}
