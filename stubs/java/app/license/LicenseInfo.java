/* Stand-in for the card-recognition engine's licence info (native engine, not served): no licence
 * is installed, so the version names an expiry date long past. */
package app.license;

public class LicenseInfo {
    private static final LicenseInfo INSTANCE = new LicenseInfo();

    public static LicenseInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "none;date:1970-01-01";
    }
}
