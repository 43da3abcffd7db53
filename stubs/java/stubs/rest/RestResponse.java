/* REST stand-in (no real servers here): an answer (raw bytes, e.g. a download), by default the app's {code, msg, data} JSON. */
package stubs.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class RestResponse {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public final int status;
    public final byte[] body;

    public RestResponse(int status, String body) {
        this(status, body.getBytes(StandardCharsets.UTF_8));
    }

    public RestResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public static RestResponse ok(Object data) {
        return result(0, "success", data);
    }

    public static RestResponse error(int code, String msg) {
        return result(code, msg, null);
    }

    public static RestResponse result(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", GSON.toJsonTree(data));
        return new RestResponse(200, json.toString());
    }
}
