// Stand-in for rangers.sdk.RangersTracker (DataRangers AppLog, renamed package, not served): there is no
// analytics server; events are kept in order with the user id they were recorded for, and logged through the
// configured logger.
package rangers.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RangersTracker {
    /** One recorded event. */
    public static class Event {
        public final String name;
        public final Bundle params;
        public final String userId;

        Event(String name, Bundle params, String userId) {
            this.name = name;
            this.params = params;
            this.userId = userId;
        }
    }

    private static RangersConfig config;
    private static String userId;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, RangersConfig initConfig) {
        config = initConfig;
        log("init " + initConfig.appId + "/" + initConfig.channel);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void onEvent(String event, Bundle params) {
        if (config == null) return;
        events.add(new Event(event, params == null ? null : new Bundle(params), userId));
        log("event " + event + " " + params);
    }

    public static List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    private static void log(String msg) {
        if (config != null && config.logger != null) config.logger.log(msg, null);
    }
}
