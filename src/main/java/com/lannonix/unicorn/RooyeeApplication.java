/*
 * Sets the app up at startup and serves as its shared entry point. RooyeeApplication_.onCreate
 * fills the @Bean and @StringRes fields, then calls afterInject for Dagger injection, logging and
 * cookie setup. It then calls init for URLs, the database helper, the REST client and speech, and
 * only afterwards reaches onCreate here, which picks the theme. After that the class exposes the
 * Dagger graph, the package type and the current user, which is cached in mCurrentUser and
 * mirrored into AppStatus; exit stops services and activities before killing the process.
 */
package com.lannonix.unicorn;

import android.content.Intent;
import android.os.Build;
import androidx.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iflytek.cloud.SpeechUtility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.AppStatus;
import com.branoro.activity.BaseActivity;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.NotificationCenter;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.database.DatabaseHelper;
import com.branoro.database.UserDao;
import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.inject.ApplicationModule;
import com.lannonix.unicorn.inject.Injector;
import com.lannonix.unicorn.logs.LogConfig;
import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.service.RooyeeXMPPService_;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.AndroidUtils;
import com.lannonix.unicorn.tools.StrictModeWrapper;
import com.lannonix.unicorn.tools.WebkitCookieManagerProxy;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.umeng.analytics.MobclickAgent;

import dagger.ObjectGraph;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EApplication
public class RooyeeApplication extends MultiDexApplication implements Injector {

    /**
     * Built on the first getObjectGraph call from getModules, then reused.
     */
    private ObjectGraph objectGraph;
    @Inject
    RyConfiguration configuration;
    @Inject
    RyConnection connection;
    @Inject
    RyJidProperty jidProperty;
    @Inject
    RyChat chat;
    @StringRes
    String iflytek_app_id;
    @Bean
    NotificationCenter notificationCenter;
    @Bean
    UserDao userDao;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    MdLogin mdLogin;
    @Bean
    HttpBean httpBean;
    private UserInfo mCurrentUser;
    private PackageType mPackageType;

    @Override
    public void onCreate() {
        // The theme is chosen before super.onCreate. getPackType runs here after init has already
        // called URL.initUrl, in the order RooyeeApplication_ uses.
        switch (getPackType()) {
            case MAP:
            case MMP:
                setTheme(R.style.MapStyle);
                break;
            case CONNECT:
                setTheme(R.style.ConnectStyle);
                break;
        }
        super.onCreate();
        RyLog.i("rooyee application create");
        // chat is filled by inject(this) in afterInject, which RooyeeApplication_ runs before this
        // method; without that call this line throws NullPointerException.
        chat.setFontSize(12);
    }

    @Override
    public void onTerminate() {
        RyLog.i("application terminate");
        // On Android this callback runs only in emulated process environments, so these release
        // calls are not reached on a device.
        super.onTerminate();
        notificationCenter.release();
        applicationBean.release();
    }

    @AfterInject
    void init() {
        // Runs before URL.BASE_WS is read below.
        URL.initUrl(this);
        OpenHelperManager.getHelper(this, DatabaseHelper.class);
        //初始化http访问
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // 60000 ms is a 60 s read timeout; the connect timeout keeps the factory default.
        factory.setReadTimeout(60000);
        httpBean.getMdRestClient().setRootUrl(URL.BASE_WS);
        httpBean.getMdRestClient().getRestTemplate().setRequestFactory(factory);
        // 设置你申请的应用appid
        SpeechUtility.createUtility(this, iflytek_app_id);
        // Turns off persistent HTTP connections for HttpURLConnection across the whole process.
        System.setProperty("http.keepAlive", "false");
    }

    @AfterInject
    void afterInject() {
        // Must come first: it fills configuration, connection, jidProperty and chat, which
        // onCreate, hasLoginUsers, getUid and getCurrentUser all dereference.
        inject(this);
        StrictModeWrapper.init(this);
        startCrashReport();
        initLogs();
        if (AndroidUtils.isApkDebugAble(this)) {
            // Graph validation runs only in debuggable builds, so broken bindings fail at startup
            // there instead of at first use.
            getObjectGraph().validate();
        }
        // Every WebView cookie is cleared on each launch before the accept-all handler is
        // installed.
        syncCookies();
    }

    /**
     * Resolved once and cached. Case-insensitive, first match wins: "com.branoro.mmp2" contains
     * "com.branoro.mmp" and gives MMP; a name matching none falls back to CONNECT.
     */
    public PackageType getPackType() {
        if (mPackageType == null) {
            if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.conncect") != -1) {
                mPackageType = PackageType.CONNECT;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.map") != -1) {
                mPackageType = PackageType.MAP;
            } else if (URL.APP_PACKAGENAME.toLowerCase().indexOf("com.branoro.mmp") != -1) {
                mPackageType = PackageType.MMP;
            } else {
                mPackageType = PackageType.CONNECT;
            }
        }
        return mPackageType;
    }

    @Override
    public void inject(Object object) {
        getObjectGraph().inject(object);
    }

    protected List<Object> getModules() {
        return Arrays.asList((Object) (new ApplicationModule(this)));

    }

    @Override
    public ObjectGraph getObjectGraph() {
        if (objectGraph == null) {
            // getModules is read only here, so an override of it matters only before the first
            // call.
            objectGraph = ObjectGraph.create(getModules().toArray());
        }
        return objectGraph;
    }

    public boolean hasLoginUsers() {
        boolean result = false;
        // The jid of the last login is stored under a global key, and that user's password under a
        // per-jid key.
        final String jid = configuration.getString("sys_last_login_jid");
        if (!TextUtils.isEmpty(jid)) {
            // This side effect happens even when no usable password is found and the method
            // returns false.
            configuration.setUserJid(jid);
            String passEncrypt = configuration.getString(jid, "user_password");
            // The result is true only if a password is stored for that jid and it decrypts to
            // non-empty text.
            String pass = AlgorithmUtils.decryptString(passEncrypt);
            if (!TextUtils.isEmpty(pass)) {
                result = true;
            }
        }
        return result;
    }

    private void startCrashReport() {
        RyLog.d("start crash report");
    }

    private void initLogs() {
        RyLog.d("init logs");
        RyLog.init(this, new LogConfig() {
            @Override
            public byte getLogLevel() {
                return 31;
            }

            @Override
            public HashSet<Class<?>> getClassesToMute() {
                return null;
            }

            @Override
            public HashSet<String> getPackagesToMute() {
                return null;
            }
        });
    }

    /**
     * cookies配置
     */
    private void syncCookies() {
        // CookieSyncManager is created before CookieManager is used.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().setAcceptCookie(true);
        WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        // Installed process-wide, so java.net HTTP connections use this handler with an accept-all
        // policy.
        CookieHandler.setDefault(coreCookieManager);
    }

    /**
     * 退出系列，关闭所有服务，然后关闭界面最后退出
     */
    public void exit() {
        // Order: stop the XMPP and location services, close every activity, let the analytics
        // agent save its data, then end the process.
        RooyeeXMPPService_.intent(this).stop();
        Intent locationIntent = new Intent("com.baidu.location.f");
        stopService(locationIntent);
        BaseActivity.closeAllActivities();
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    public String getUid() {
        String uid = "";
        // MAP and MMP take the uid from the stored user record, CONNECT takes the name part of the
        // connection jid, and any other type returns "".
        switch (getPackType()) {
            case MAP:
            case MMP:
                uid = getCurrentUser().getUid();
                break;
            case CONNECT:
                uid = XMPPUtils.parseName(connection.getJid());
                break;
        }
        return uid;
    }

    public UserInfo getCurrentUser() {
        // The user is looked up by the name part of the live connection's jid, falling back to the
        // last login jid when there is no connection jid; a SQLException is only logged.
        if (mCurrentUser == null) {
            try {
                String jid = connection.getJid();
                if (TextUtils.isEmpty(jid)) {
                    jid = configuration.getString("sys_last_login_jid");
                }
                mCurrentUser = userDao.queryForId(XMPPUtils.parseName(jid));
            } catch (SQLException e) {
                FxLog.e(e.getMessage());
            }
        }
        if (mCurrentUser == null) {
            // The empty placeholder is cached too, so later calls return it without querying again
            // until setCurrentUser replaces it; setCurrentUser(null) makes the next call query
            // again.
            mCurrentUser = new UserInfo();
        }
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
        // The static AppStatus flags mirror the user: a non-null user sets its uid and true, and
        // null sets "" and false.
        if (user != null) {
            AppStatus.USERID = mCurrentUser.getUid();
            AppStatus.USERLOGIN = true;
        } else {
            AppStatus.USERID = "";
            AppStatus.USERLOGIN = false;
        }
    }

    public boolean checkSdk() {
        // HONEYCOMB is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

}
