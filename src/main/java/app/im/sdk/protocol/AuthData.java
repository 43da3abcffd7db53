/*
 * Carries the login parameters as a two-level mutable bean: a caller fills an AuthParams through
 * its setters, then hands it to an AuthData with setParams. Neither class takes constructor
 * arguments or declares a getter, so both objects start empty and are completed field by field, in
 * any order.
 */
package app.im.sdk.protocol;

/**
 * The data of auth/login as the byte-frame client sends it.
 */
public class AuthData {
    /**
     * Stays null until setParams runs; a later call replaces the whole parameter set rather than
     * merging with the earlier one.
     */
    private AuthParams params;

    public void setParams(AuthParams params) {
        this.params = params;
    }

    /**
     * Static nested, so it can be built without an enclosing AuthData; any field no setter has
     * touched keeps its Java default, null for the strings and 0 for sdkVersion, clientType and
     * timeout.
     */
    public static class AuthParams {
        private String os;
        private String osVersion;
        private int sdkVersion;
        private int clientType;
        private String extra;
        private String appKey;
        private String account;
        private String accessToken;
        private String deviceId;
        private String deviceToken;
        private String appVersion;
        private String deviceModel;
        private int timeout;
        private String packageName;

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
