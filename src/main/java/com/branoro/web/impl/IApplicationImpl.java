/*
 * Answers calls made through the IApplication binder interface. It reads from the application
 * object, the login and app-management SDK singletons, the organization user store and the cached
 * server config, and it can also post an update event or start the logout screen. Its only state
 * is appContext, fixed at construction. Several methods cast that context to ConnectApplication,
 * so the stub only works when the application class is ConnectApplication. Lookups that can fail
 * fall back to an empty string instead of throwing across the binder.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.drarezo.hybird.CookieExtBean;
import com.drarezo.im.api.MIMClient;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.start.activity.LogoutActivity;
import com.drarezo.util.LocaleHelper;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import app.sysconfig.SysConfigManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IApplicationImpl extends IApplication.Stub {

    /**
     * The constructor sets this to the application context, so the stub keeps no Activity alive.
     */
    public Context appContext;


    public IApplicationImpl(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void postUpdateAppEvent() {
        // The event carries no data, and only subscribers on this process's default bus receive
        // it.
        EventBus.getDefault().post(new UpdateAppEvent());
    }

    @Override
    public String getLastName() {
        // Throws ClassCastException if the application object is not a ConnectApplication;
        // getLastUid and getAppkey rely on the same cast.
        return ((ConnectApplication) appContext).getLastName();
    }

    @Override
    public String getLastUid() {
        return ((ConnectApplication) appContext).getLastUid();
    }

    @Override
    public String getAppName() {
        PackageManager pm = appContext.getPackageManager();
        // Stays empty if the package lookup fails, so callers receive "" rather than an exception.
        String name = "";
        try {
            // loadLabel resolves this app's manifest label, including a string resource, into its
            // displayed text.
            name = pm.getPackageInfo(appContext.getPackageName(), 0).applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public String getDownloadUrl(String path) {
        return URL.getDownloadUrl(path);
    }

    @Override
    public String getAccessToken() {
        return MucSdk.accessToken();
    }

    @Override
    public String getExtraToken() {
        return MucSdk.getInstance().idmToken();
    }

    @Override
    public String getAvatar(String username, String fromAppkey) {
        String photo = "";
        // Looks the user up by uid within fromAppkey in the local user store; a miss leaves photo
        // as the empty string.
        BaseOrganizationUser user = OrgDaoFactory.getUserDao(appContext).searchUserByUid(username, fromAppkey);
        if (user != null) {
            photo = user.getPhoto();
        }
        return photo;
    }

    @Override
    public String getAppkey() {
        ConnectApplication connectApplication = (ConnectApplication) appContext;
        return connectApplication.getBaseAppKey();
    }

    @Override
    public String getOrgUserExtras5(String employeeId) {
        String ext = "";
        try {
            // First tries the local store by employee id under the current IM appkey; it only
            // fetches remotely on a miss.
            BaseOrganizationUser user = OrgDaoFactory.getUserDao(appContext)
                    .searchUserByEmpId(employeeId, MIMClient.getAppKey(), null, OrgRequestHeaderBuilder.max());
            if (user == null) {
                user = Organization.getInstance(CommonApplication.getApp())
                        .getUser5(OrgRequestHeaderBuilder.max().setExpireTime(6 * 60 * 60 * 1000L), employeeId, MIMClient.getAppKey(), null).blockingFirst();

            }
            // Any exception from either lookup skips this and returns the empty string; a found
            // user's extras are returned as they are.
            if (user != null) {
                ext = user.getExtras();
            }
        } catch (Exception e) {

        }
        return ext;
    }

    /**
     * 获取简码Uid
     */
    @Override
    public String getMapUid() {
        return MucSdk.uid();
    }


    /**
     * 获取配置项
     */

    @Override
    public String getSysConfigValue(String key, String defaultValue) {
        // defaultValue is handed to the cached server info lookup rather than handled here.
        return SysConfigManager.INSTANCE.getServerInfoCache().getValue(key, defaultValue);
    }

    @Override
    public boolean isMapLogin() {
        return MucSdk.canLogin();
    }

    @Override
    public Map getCookies() {
        return CookieExtBean.getCookies();
    }


    @Override
    public String getLanguage() {
        return LocaleHelper.getLanguage(appContext);
    }

    @Override
    public void logout() {
        Intent intent = new Intent(appContext, LogoutActivity.class);
        // Needed because the activity is started from the application context, not an Activity;
        // Android rejects that start without FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    public LoginInfo getCurrentUser5() {
        return MucSdk.getInstance().getLoginInfo();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return MamSdk.appVersion();
    }

    @Override
    public int getAppBuild() {
        return URL.APP_BUILD;
    }

    @Override
    public String getAppVersion() {
        return URL.APP_VERSION;
    }

    @Override
    public String getUserPassword() {
        return MucSdk.getInstance().lastPassword();
    }

    @Override
    public void restartMainProgressWebService() {
        MLog.d("IApplicationImpl restartMainProgressWebService");
    }

    @Override
    public void doWebFinish() {
    }

}
