/*
 * REST stand-in (no real servers here), calendar sync area "/mtp/syncalendar/": each user's calendar
 * events (added with the static method, the stand-in's admin side). getCalendar answers the events of
 * the loginName sent that have not ended before its nowDate, each as the JSON text the app reads,
 * marked CALENDAR_CREATE (the app keeps one copy of each event id).
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalendarHandler implements RestHandler {
    /** loginName -> events */
    private static final Map<String, List<JsonObject>> events = new ConcurrentHashMap<>();

    /** An event of the user, start and end as "yyyy-MM-ddTHH:mm:ssZ" (GMT), a reminder minutes before it. */
    public static void addEvent(String loginName, String eventId, String subject, String start, String end, int reminderMinutes) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", eventId);
        event.addProperty("subject", subject);
        event.addProperty("start", start);
        event.addProperty("end", end);
        event.addProperty("isAllDayEvent", "N");
        event.addProperty("operateType", "CALENDAR_CREATE");
        event.addProperty("user", loginName);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("beforeStart", reminderMinutes);
        event.add("reminder", reminder);
        events.computeIfAbsent(loginName, k -> new CopyOnWriteArrayList<>()).add(event);
    }

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.equals("mtp/syncalendar/synCalendar/getCalendar")) {
            return null;
        }
        JsonObject params = call.json();
        String loginName = params.has("loginName") ? params.get("loginName").getAsString() : null;
        String nowDate = params.has("nowDate") ? params.get("nowDate").getAsString() : "";
        List<String> syncCalendar = new ArrayList<>();
        for (JsonObject event : events.getOrDefault(String.valueOf(loginName), new ArrayList<>())) {
            if (event.get("end").getAsString().substring(0, 10).compareTo(nowDate) >= 0) {
                syncCalendar.add(event.toString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("syncCalendar", RestResponse.GSON.toJsonTree(syncCalendar));
        return RestResponse.ok(data);
    }
}
