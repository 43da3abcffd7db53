/*
 * Turns a ZXing scan result into the app's ParsedResult, checking in a fixed order: a business
 * card first, then JSON text, then ZXing's URI or text reading. ZXing parses the raw text once up
 * front. Its result decides the card case and the fallback, while the JSON branches read the raw
 * text.
 */
package lib.scan.result.handler;

import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells the app's codes apart: a business card (with its X-IDENTIFY, if any), a JSON code with an
 * option (MIDEA), a service-account JSON code (MXP) or another JSON action (MIDEA_JSON); else a
 * URI or plain text as ZXing reads it.
 */
public class ScanResultParser {
    /** The vCard line "X-IDENTIFY[;params]:value". */
    private static final Pattern X_IDENTIFY = Pattern.compile("(?im)^X-IDENTIFY(?:;[^:\\r\\n]*)?:(.*)$");

    public static ParsedResult parse(Result result) {
        String text = result.getText();
        com.google.zxing.client.result.ParsedResult parsed = ResultParser.parseResult(result);
        if (parsed instanceof AddressBookParsedResult) {
            // A card gets the value of its first X-IDENTIFY line, trimmed. A card without one gets
            // an empty string.
            Matcher identify = X_IDENTIFY.matcher(text);
            return new MideaAddressBookParsedResult((AddressBookParsedResult) parsed, identify.find() ? identify.group(1).trim() : "");
        }
        // Text that does not parse as a JSON object throws JSONException and falls through to the
        // catch.
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("option")) {
                Map<String, Object> value = new HashMap<>();
                JSONObject values = json.optJSONObject("value");
                // The keys of the value object are copied into a plain map. A missing or
                // non-object value leaves the map empty.
                for (Iterator<String> keys = values != null ? values.keys() : null; keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    value.put(key, values.opt(key));
                }
                return new MideaParsedResult(text, json.optString("option"), value);
            }
            // JSON without an option field is MXP if the raw text contains ServiceNumber anywhere,
            // even inside a value. Otherwise it is MIDEA_JSON.
            return new ParsedResult(text.contains("ServiceNumber") ? ParsedResultType.MXP : ParsedResultType.MIDEA_JSON, text);
        } catch (JSONException notJson) {
            boolean uri = parsed.getType() == com.google.zxing.client.result.ParsedResultType.URI;
            // Any ZXing type other than URI, not only plain text, is reduced to TEXT with ZXing's
            // display text.
            return new ParsedResult(uri ? ParsedResultType.URI : ParsedResultType.TEXT, parsed.getDisplayResult());
        }
    }
}
