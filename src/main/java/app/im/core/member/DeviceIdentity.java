/*
 * Read-only record of a device's Android id and package name; it has getters but no setters.
 */
package app.im.core.member;

public class DeviceIdentity {
    private String androidId;
    private String packageName;

    public String getAndroidId() {
        return androidId;
    }

    public String getPackageName() {
        return packageName;
    }
}
