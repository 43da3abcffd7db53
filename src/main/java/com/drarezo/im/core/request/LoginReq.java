/*
 * Assembles the login request under the auth/login SID and CID pair. The constructor fills a
 * LoginInfo.DeviceInfo from the running device via AppContext and from the client app key, wraps
 * it in a LoginInfo and sets that as data.
 */
package com.drarezo.im.core.request;

import androidx.annotation.NonNull;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.BaseInfo;

import app.im.managers.AppContext;
import app.im.sdk.member.LoginInfo;

public class LoginReq extends BaseInfo<LoginInfo> {

    public static final String SID = "auth";
    public static final String CID = "login";

    public LoginReq(@NonNull String appKey, @NonNull String password) {
        setSid(SID);
        setCid(CID);
        LoginInfo baseInfo = new LoginInfo();
        LoginInfo.DeviceInfo info = new LoginInfo.DeviceInfo();
        info.setOs("Android");
        info.setOsVersion(AppContext.getInstance().buildVersionRelease());
        // Version code, platform and timeout are fixed literals, not read from the device.
        info.setVersionCode(21);
        info.setPlatform(1);
        info.setDeviceToken("");
        info.setAppKey(MIMClient.getAppKey());
        // The first constructor argument, named appKey, is stored as the account; the app key
        // itself comes from MIMClient.getAppKey() above.
        info.setAccount(appKey);
        info.setPassword(password);
        info.setDeviceId(AppContext.getInstance().androidId());
        info.setToken("");
        info.setAppVersion(AppContext.getInstance().versionName());
        info.setDeviceModel(AppContext.getInstance().roProductModel());
        info.setTimeout(10000);
        info.setPackageName(AppContext.getInstance().packageName());
        baseInfo.setDeviceInfo(info);
        setData(baseInfo);
    }
}
