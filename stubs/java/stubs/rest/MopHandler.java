/*
 * REST stand-in (no real servers here), MOP area "/mop/": the telemetry server. Keeps each report
 * it is sent ("report/<topic>", a JSON body) in arrival order.
 */
package stubs.rest;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MopHandler implements RestHandler {
    /** The reports received; each carries its topic under "topic". */
    public static final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.startsWith("mop/report/")) {
            return null;
        }
        JsonObject report = call.json();
        report.addProperty("topic", call.path.substring("mop/report/".length()));
        reports.add(report);
        return RestResponse.ok(null);
    }
}
