package lib.scan.result.handler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/** Handles the app's own codes (JSON actions, service accounts, option codes). */
public class MideaResultHandler extends ResultHandler {

    public MideaResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
