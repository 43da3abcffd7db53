package app.im.member;

import app.im.core.member.DeviceIdentity;

/**
 * The details of the auth/login answer: the device the account last logged in from.
 */
public class LoginDetails {
    private DeviceIdentity deviceIdentity;

    public DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }
}
