/*
 * Exposes a process-wide MOP reporting entry point that wraps a single MopImpl. init must run
 * first: it builds the implementation, publishes the singleton and registers it for app lifecycle
 * callbacks, whose foreground and background events go on to the implementation. setup then
 * attaches a MopFetcher and starts the worker thread with its Handler. The report methods add app
 * name, version, app key and user ID to each message and hand it to the implementation, while
 * preferences remember the reported version and whether the user has logged in before.
 */
package com.drarezo.mop.api;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.im.call.mop.MopImpl;
import app.im.call.mop.WorkerThread;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.model.AppActionMsg;
import com.drarezo.mop.api.model.CustomActionMsg;
import com.drarezo.mop.api.model.H5ActionMsg;
import com.drarezo.util.DeviceUtils;

import app.eventbus.prefs.PreferenceFactory;
import app.lifecycle.AppLifecycleListener;
import app.lifecycle.AppStateProvider;

@Keep
public class MopSdk implements AppLifecycleListener {

    /**
     * Volatile so that the double-checked init publishes a fully built instance to other threads.
     */
    public volatile static MopSdk INSTANCE;

    public MopImpl impl;

    /**
     * 初始化SDK
     *
     * @param provider  APP感知程序
     * @param appKey    APP KEY
     * @param mopApi    MOP服务地址
     */
    public static void init(@NonNull AppStateProvider provider, @NonNull String appKey, @NonNull String mopApi) {
        if (INSTANCE == null) {
            synchronized (MopSdk.class) {
                if (INSTANCE == null) {
                    // impl is assigned before INSTANCE is set, so a thread that sees a non-null
                    // INSTANCE also sees its implementation; later init calls are ignored,
                    // whatever arguments they pass.
                    MopSdk sdk = new MopSdk();
                    sdk.impl = new MopImpl(provider, appKey, mopApi);
                    INSTANCE = sdk;
                    provider.registerMcAppCallbacks(INSTANCE);
                }
            }
        }
    }

    public static MopSdk getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Must invoke init method before");
        }
        return INSTANCE;
    }

    /**
     * 安装/升级 埋点上报
     */
    public void onInstall() {
        MopImpl impl = this.impl;
        // Without package info or a fetcher nothing is reported or stored, so calling this before
        // setup leaves the install event for a later call.
        if (impl.getPackageInfo() != null && impl.getFetcher() != null) {
            AppActionMsg.Builder builder;
            // No stored version means a first run and an install event; otherwise the stored
            // version code is compared: stored 12 with current 12 returns early, while current 13
            // reports an update.
            if (!PreferenceFactory.getDefault().contains("appVersion")) {
                builder = new AppActionMsg.Builder("install").withAppkey(impl.appKey)
                        .withAppName(impl.context.getString(impl.getPackageInfo().applicationInfo.labelRes))
                        .withAppVersion(impl.getPackageInfo().versionName);
            } else {
                // same version already reported
                if (impl.getVersionCode(impl.getPackageInfo()) == PreferenceFactory.getDefault().getLong("appVersion", 0L)) {
                    return;
                }
                builder = new AppActionMsg.Builder("update").withAppName(impl.getAppName())
                        .withAppVersion(impl.getAppVersion()).withAppkey(impl.appKey);
            }
            impl.report(builder.withDeviceUuid(DeviceUtils.getAndroidID(impl.context)).withEmpId(impl.fetchEmpId()).build());
            // Saved after reporting, so the next call with the same version code returns early.
            PreferenceFactory.getDefault().putLong("appVersion", impl.getVersionCode(impl.getPackageInfo()));
        }
    }

    /**
     * app登录时 埋点上报
     */
    public void onLogin() {
        MopImpl impl = this.impl;
        if (impl == null) {
            throw new NullPointerException();
        }
        // Defaults to true, so the first login after install is reported as a new user and the
        // flag is then cleared for later logins.
        boolean newUser = PreferenceFactory.getDefault().getBoolean("isNewUser", true);
        impl.report(new AppActionMsg.Builder("login").withAppName(impl.getAppName()).withAppVersion(impl.getAppVersion())
                .withAppkey(impl.appKey).withEmpId(impl.fetchEmpId()).withNewUser(newUser).build());
        if (newUser) {
            PreferenceFactory.getDefault().putBoolean("isNewUser", false);
        }
    }

    /**
     * 登出时上报,将fetcher置空
     */
    public void onLogout() {
        MopImpl impl = this.impl;
        if (impl == null) {
            throw new NullPointerException();
        }
        impl.report(new AppActionMsg.Builder("logout").withAppName(impl.getAppName()).withAppVersion(impl.getAppVersion())
                .withAppkey(impl.appKey).withEmpId(impl.fetchEmpId()).build());
        // Cleared after the report so the logout event still carries the user ID; onInstall then
        // skips until setup supplies a fetcher again.
        impl.fetcher = null;
    }

    /**
     * 搜集并上报H5埋点
     *
     * @param builder
     */
    public void onH5Report(@NonNull H5ActionMsg.Builder builder) {
        MopImpl impl = this.impl;
        impl.report(builder.withAppName(impl.getAppName()).withAppkey(impl.appKey).withEmpId(impl.fetchEmpId()).build());
    }

    /**
     * 搜集并上报自定义埋点
     */
    public void onCustomReport(@NonNull String json) {
        MopImpl impl = this.impl;
        if (impl == null) {
            throw new NullPointerException();
        }
        try {
            // Malformed JSON or a non-object root throws and is only logged; an object without a
            // topic is dropped.
            JsonObject asJsonObject = new JsonParser().parse(json).getAsJsonObject();
            if (asJsonObject.has("topic")) {
                String topic = asJsonObject.get("topic").getAsString();
                // Custom actions are deserialized, given the user ID, app key and app name, and
                // reported re-serialized under the message's topic; any other topic is reported
                // with the caller's JSON unchanged.
                if ("user_custom_action".equals(topic)) {
                    CustomActionMsg msg = impl.gson.fromJson(asJsonObject, CustomActionMsg.class);
                    msg.setEmpId(impl.fetchEmpId());
                    msg.setAppkey(impl.appKey);
                    msg.setAppName(impl.getAppName());
                    String msgJson = impl.gson.toJson(msg);
                    impl.reportJson(msg.getTopic(), msgJson);
                } else {
                    impl.reportJson(topic, json);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onAppStartup() {
        // fails when init has not created the implementation
        if (impl == null) {
            // Throws when the singleton exists without an implementation; init sets impl before
            // registering, so a normal init passes this check.
            throw new NullPointerException();
        }
    }

    @Override
    public void onAppForeground(@NonNull String packageName, long lastCloseTime) {
        // Lifecycle events go straight to the implementation.
        impl.onAppForeground(packageName, lastCloseTime);
    }

    @Override
    public void onAppBackground(long lastOpenTime) {
        impl.onAppBackground(lastOpenTime);
    }

    /**
     * Calling again replaces the fetcher but keeps an existing worker thread whose looper is
     * available.
     */
    public void setup(MopFetcher  fetcher){
        MopImpl impl = this.impl;
        impl.fetcher = fetcher;
        HandlerThread thread = impl.workerThread;
        // HandlerThread.getLooper returns null for a thread that is not alive, so a missing or
        // dead thread is replaced; after start, getLooper waits until the looper is ready, which
        // lets the Handler be built right away.
        if (thread == null || thread.getLooper() == null) {
            (impl.workerThread = new WorkerThread(impl)).start();
            impl.handler = new Handler(impl.workerThread.getLooper());
        }
    }
}
