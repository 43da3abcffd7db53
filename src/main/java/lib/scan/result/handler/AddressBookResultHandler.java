package lib.scan.result.handler;

import android.app.Activity;

import com.branoro.brcode.result.ParsedResult;

/** Handles a business card (vCard or MECARD). */
public class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
