package com.branoro.commonui.event;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the liveness (face) check screen.
 */
public class FinanceEvent {

    /**
     * Turns the liveness screen's result extras into the JSON the callers read:
     * isSuccess, errCode and imgUrl.
     */
    public static String handleResult(Intent data) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", data != null && data.getBooleanExtra("isSuccess", false));
            if (data != null && data.hasExtra("errCode")) {
                json.put("errCode", data.getIntExtra("errCode", 0));
            }
            if (data != null && data.hasExtra("imgUrl")) {
                json.put("imgUrl", data.getStringExtra("imgUrl"));
            }
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }
}
