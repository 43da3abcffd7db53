/*
 * Static front over the MAM client: Builder.init configures it once, refresh hands it the
 * logged-in user, and later calls pass through to it for REST clients, feedback, downloads and
 * logout. The employee id and the app version live in static fields here, while token, uid and
 * password go into the client itself.
 */
package com.drarezo.mam;

import android.content.Context;

import androidx.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.SysRestClient;

import java.util.List;

import io.reactivex.Observable;

/**
 * Entry of the MAM (app management) services: app updates, adverts, feedback, data erase and the
 * module store, over the MAM client of {@link MapSDK}.
 */
public class MamSdk {
    /**
     * Set by refresh and cleared by clearAuth; null before any login.
     */
    private static String empId;
    /**
     * Null until refreshAppVersion is called; clearAuth leaves it as it is.
     */
    private static VersionInfo appVersion;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private String appKey;
        private boolean isDebug;
        private String defaultMamUrl;
        private String mamApi;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder defaultMamUrl(String defaultMamUrl) {
            this.defaultMamUrl = defaultMamUrl;
            return this;
        }

        public Builder mamApi(String mamApi) {
            this.mamApi = mamApi;
            return this;
        }

        /**
         * Calls attach, the default URL setter, then init with mamApi; a Builder field never set
         * is passed as null, or false for isDebug.
         */
        public void init() {
            MapSDK.attach(context, appKey, isDebug);
            MapSDK.setDefault_mam_url(defaultMamUrl);
            MapSDK.init(mamApi);
        }
    }

    /** The logged-in user, handed on to the MAM client. */
    public static void refresh(String empId, String accessToken, String uid, String password) {
        // Only the employee id stays here; the other three values go to the client.
        MamSdk.empId = empId;
        MapSDK.setAccessToken(accessToken);
        MapSDK.setUid(uid);
        MapSDK.setPassword(password);
    }

    /**
     * Changes the uid alone, leaving token and password as they are.
     */
    public static void refreshUid(String uid) {
        MapSDK.setUid(uid);
    }

    public static String empId() {
        return empId;
    }

    public static String mamApi() {
        // Read back from the client, not from a field of this class.
        return MapSDK.getBaseUrl();
    }

    public static MapRestClient restClient() {
        // Each call asks the client for a REST client made with the context given to attach.
        return MapSDK.provideMapRestClient(MapSDK.getContext());
    }

    public static SysRestClient sysClient() {
        return MapSDK.provideSysRestClient(MapSDK.getContext());
    }

    public static Observable<Result> addFeedback(String content, List<String> fileList) {
        return MapSDK.addFeedback(content, fileList);
    }

    public static VersionInfo appVersion() {
        return appVersion;
    }

    public static void refreshAppVersion(VersionInfo versionInfo) {
        appVersion = versionInfo;
    }

    /** Forgets the MAM login; the next login hands it on again. */
    public static void clearAuth() {
        MapSDK.clearAuth();
        // empId is cleared along with the client's login, so empId() returns null until the next
        // refresh.
        empId = null;
    }

    public static void clearAccessToken() {
        // Drops the token both in memory and in the client's preferences; apply writes
        // asynchronously, and uid and password are kept.
        MapSDK.accessToken = null;
        MapSDK.getConfig(MapSDK.getContext()).edit().remove(MapSDK.PREF_ACCESS_TOKEN).apply();
    }

    public static boolean hasDownloadTask() {
        return MapSDK.hasDownloadTask();
    }

    public static void pauseDownloadTask() {
        MapSDK.pauseDownloadTask();
    }

    public static void resumeDownloadTask() {
        MapSDK.resumeDownloadTask();
    }

    public static void clearDownloadTask() {
        MapSDK.clearDownloadTask();
    }
}
