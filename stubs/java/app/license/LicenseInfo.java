/* Stand-in for the card-recognition engine's licence info (native engine, not served): no licence
 * is installed, so the version names an expiry date long past. */
package app.license;

import android.content.Context;

public class LicenseInfo {
    private static final LicenseInfo INSTANCE = new LicenseInfo();

    public static LicenseInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "none;date:1970-01-01";
    }

    /** Looks for the app's licence: there is none, so nothing is installed. */
    public void init(Context context) {
    }
}
