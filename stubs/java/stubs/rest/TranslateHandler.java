/*
 * REST stand-in (no real servers here), translate "/translate/": the translation engine cannot be
 * had, so every text is answered with a failed TranslateResult naming the text, which the chat
 * shows as a failed translation.
 */
package stubs.rest;

import java.util.HashMap;
import java.util.Map;

public class TranslateHandler implements RestHandler {
    @Override
    public RestResponse handle(RestCall call) {
        if (!call.path.equals("translate/translate")) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", "100001");
        result.put("desc", "translation to " + call.param("to") + " is not available");
        result.put("query", call.param("query"));
        result.put("translation", "");
        return RestResponse.ok(RestResponse.GSON.toJson(result));
    }
}
