/*
 * Opens the dialer with a number and copies text to the clipboard, both through system services of
 * the given context.
 */
package com.drarezo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** Opens the dialer with the number filled in. */
    public static void dial(Context context, String phoneNumber) {
        // ACTION_DIAL fills in the number but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets the dialer start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Puts the text on the clipboard. */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip gets a null label and holds only the plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
