/*
 * A ResultHandler with no behaviour of its own. It passes the activity and result straight to the
 * base class.
 */
package lib.scan.result.handler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/** Handles SIGE codes. */
public class SigeResultHandler extends ResultHandler {

    public SigeResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
