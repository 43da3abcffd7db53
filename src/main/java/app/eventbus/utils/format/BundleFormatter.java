/*
 * Renders a Bundle's entries as one line of text.
 */
package app.eventbus.utils.format;

import android.os.Bundle;

/** A Bundle as text: {key=value, ...}; "null" for null. */
public final class BundleFormatter {

    private BundleFormatter() {
    }

    public static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A length above 1 means an entry already follows the brace, so the separator goes
            // only between entries. An empty bundle gives "{}".
            builder.append(builder.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return builder.append('}').toString();
    }
}
