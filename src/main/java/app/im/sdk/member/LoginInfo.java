/*
 * Holds the request body for auth/login. The outer class carries only one DeviceInfo, whose fields
 * are filled one by one through setters and have no getters here. A field that is never set keeps
 * its Java default: null for text and 0 for the ints.
 */
package app.im.sdk.member;

/**
 * The data of auth/login: the device and the account with its access token.
 */
public class LoginInfo {
    private DeviceInfo deviceInfo;

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * A static nested class, so it can be built without a LoginInfo and then handed to
     * setDeviceInfo.
     */
    public static class DeviceInfo {
        private String os;
        private String osVersion;
        /**
         * An int, so a long version code such as AppContext.longVersionCode returns must be
         * narrowed before it is passed to setVersionCode.
         */
        private int versionCode;
        private int platform;
        private String deviceToken;
        private String appKey;
        private String account;
        private String password;
        private String deviceId;
        private String token;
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

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setToken(String token) {
            this.token = token;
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
