/* REST stand-in (no real servers here): one received call with its query, form or JSON body and its raw bytes. */
package stubs.rest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RestCall {
    public final String method;
    /** Path without the leading slash, e.g. "muc/v5/user/login". */
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final byte[] bytes;
    public final String body;
    public final Map<String, String> form;

    public RestCall(String method, String path, String rawQuery, Map<String, String> headers, byte[] bytes, String contentType) {
        this.method = method;
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.query = parse(rawQuery);
        this.headers = headers;
        this.bytes = bytes;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded") ? parse(body) : new HashMap<>();
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** A query or form parameter. */
    public String param(String name) {
        return form.containsKey(name) ? form.get(name) : query.get(name);
    }

    public JsonObject json() {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** The user of the call's access token (header or query), or null. */
    public String uid() {
        String token = header("accessToken");
        return stubs.TokenStore.uidOf(token != null ? token : query.get("accessToken"));
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
