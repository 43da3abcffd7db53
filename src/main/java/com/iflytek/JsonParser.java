package com.iflytek;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the text out of an iFlytek dictation (iat) result. */
public class JsonParser {

    /**
     * A result lists its words in "ws", each with its candidates in "cw"; the text is the first
     * candidate of each word, in order. An unreadable result gives what was read before the fault.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
