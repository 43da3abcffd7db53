/*
 * Holds the SDK's global session in static fields: application context, base URL, tokens, current
 * user and role tags. Persistent values live in the private preferences file named by PREF_NAME,
 * and getters load them into memory lazily. attach must run first, because nearly every method
 * reads the static context. init then stores the base URL that the memoized Retrofit clients read
 * once, when they are first built. The class also builds module file paths, creates the app-update
 * download task that posts progress through EventBus, and signs parameter maps. clearAuth wipes
 * both memory and preferences.
 */
package com.branoro.map.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.drarezo.filedownloader.http.Md5Interceptor;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.interceptor.MamTimeZoneInterceptor;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SDCardUtils;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.ExecuteCallBack;
import com.branoro.map.sdk.rest.GroupAppRestClient;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.SysRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.PwdLogin;

import com.liulishuo.filedownloader.BaseDownloadTask;
import filedownload.BaseDownloadListener;
import filedownload.FileDownloadManager;

import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class MapSDK {
    /**
     * Every PREF_ key below is stored in this one preferences file, which is opened through
     * getConfig.
     */
    public static final String PREF_NAME = "map_pref";
    public static final String PREF_BASE_URL = "pref_base_url";
    public static final String PREF_ACCESS_TOKEN = "pref_access_token";
    public static final String PREF_ACCESS_TOKEN_TIME = "pref_access_token_update_time";
    public static final String PREF_SECRET_KEY = "pref_secret_key";
    public static final String PREF_USER_INFO = "pref_user_info";
    public static final String PREF_UID = "pref_uid";
    public static final String PREF_APP_ACCESS = "pref_app_access";
    public static String baseAppKey;
    /**
     * Filled from PREF_USER_INFO by getCurrentUser; a null value is what isLogin reports as logged
     * out.
     */
    public static MapUserInfo currentUser;
    /**
     * Memoized clients; after the first build, later base URL changes do not reach them until the
     * field is reset.
     */
    public static MapRestClient mapRestClient;
    public static SysRestClient sysRestClient;
    public static GroupAppRestClient groupAppRestClient;
    /**
     * Kept only in memory and never written to preferences.
     */
    public static String password;
    public static String ssoToken;
    /**
     * Written by setUid, which also saves it to preferences, and cleared by clearAuth; getUid does
     * not read it.
     */
    public static String uid;
    public static String rolesTag;

    public static boolean isDebug;
    public static String default_mam_url;
    public static Context context;

    /**
     * In-memory caches; a null or empty value makes the matching getter reread preferences.
     */
    public static String accessToken;
    public static String secretKey;
    public static String appAccess;
    public static boolean auto_update_all;
    public static boolean withCardInfo;
    /**
     * Kept only in memory, so it resets to 0 when the process restarts.
     */
    public static long lastUpdateTime;
    /**
     * Only the four-argument attach sets this from the caller; the shorter overloads pass true.
     */
    public static boolean useExternalStorage = false;

    /**
     * The context argument is only used on the first call, when the client is built; later calls
     * return the cached instance and ignore it.
     */
    public static GroupAppRestClient provideGroupAppRestClient(Context context) {
        if (null == groupAppRestClient) {
            // getBaseUrl is read here once, so init or setBaseUrl must already have stored the
            // URL.
            groupAppRestClient = new ServiceBuilder.Builder()
                    .client(getMamHttpBuilder(context))
                    .baseUrl(getBaseUrl())
                    .create(GroupAppRestClient.class);
        }
        return groupAppRestClient;
    }

    public static MapRestClient provideMapRestClient(Context context) {
        if (null == mapRestClient) {
            // The only client built with debug turned off.
            mapRestClient = new ServiceBuilder.Builder()
                    .client(getMamHttpBuilder(context))
                    .debug(false)
                    .baseUrl(getBaseUrl())
                    .create(MapRestClient.class);
        }
        return mapRestClient;
    }

    public static SysRestClient provideSysRestClient(Context context) {
        if (null == sysRestClient) {
            sysRestClient = new ServiceBuilder.Builder()
                    .client(getMamHttpBuilder(context))
                    .baseUrl(getBaseUrl())
                    .create(SysRestClient.class);
        }
        return sysRestClient;
    }

    /**
     * Sends the text as one multipart part. Each file path becomes a part named by its index: two
     * paths give parts file0 and file1, each carrying its own file name. A null or empty list uses
     * the text-only overload. Needs attach first, because it reads getContext.
     */
    public static Observable<Result> addFeedback(String content, List<String> fileList) {

        RequestBody text = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        if (null != fileList && !fileList.isEmpty()) {
            MultipartBody.Part[] files = new MultipartBody.Part[fileList.size()];
            for (int index = 0; index < fileList.size(); index++) {
                File file = new File(fileList.get(index));
                // OkHttp reads the file only when the body is written, so a missing path shows up
                // as an error of the request itself.
                RequestBody fileValue = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                files[index] = MultipartBody.Part.createFormData("file" + index, file.getName(), fileValue);
            }
            return provideMapRestClient(getContext()).addFeedback(text, files);
        }
        return provideMapRestClient(getContext()).addFeedback(text);
    }

    public static OkHttpClient.Builder getMamHttpBuilder(Context context) {
        // Each call returns a new builder, so every client built from it gets its own interceptor
        // chain.
        OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
        // OkHttp runs application interceptors in the order they are added: MapRestInterceptor
        // first, then language, then time zone.
        builder
                .addInterceptor(new MapRestInterceptor())
                .addInterceptor(new LanguageInterceptor(context))
                .addInterceptor(new MamTimeZoneInterceptor());
        return builder;
    }


    public static void attach(Context context, String baseAppKey) {
        // Passes isDebug as false and goes through the three-argument overload, so external
        // storage ends up turned on.
        attach(context, baseAppKey, false);
    }

    public static void attach(Context context, String baseAppKey, boolean isDebug) {
        // Sets useExternalStorage to true; only the four-argument form lets the caller turn it
        // off.
        attach(context, baseAppKey, true, isDebug);
    }

    public static void attach(Context context, String baseAppKey, boolean useExternalStorage, boolean isDebug) {
        // Keeping the application context rather than the caller's context stops the static field
        // from holding an Activity.
        MapSDK.context = context.getApplicationContext();
        MapSDK.baseAppKey = baseAppKey;
        MapSDK.isDebug = isDebug;
        MapSDK.useExternalStorage = useExternalStorage;
    }

    /**
     * @deprecated
     */
    @Deprecated
    @WorkerThread
    public static void compact(final ExecuteCallBack callback) {
        // The callback runs on the calling thread. On an expired token, an auto-login runs on the
        // io scheduler and, if it succeeds, runs the callback once more. The method returns before
        // that retry finishes, and an exception in the retry goes to the error consumer and is
        // only logged.
        try {
            callback.doExecute();
        } catch (AccessTokenExpiredException e) {
            ModuleBean.getInstance(context).getAutoLoginObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Result<PwdLogin>>() {
                        @Override
                        public void accept(Result<PwdLogin> result) throws Exception {
                            callback.doExecute();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    public static long getAccessTokenUpdateTime() {
        // Returns the saved time only while a token exists; if there is no token, or the time was
        // never saved, the result is 0.
        if (!TextUtils.isEmpty(getAccessToken())) {
            return getConfig(context).getLong(PREF_ACCESS_TOKEN_TIME, 0);
        }
        return 0;
    }

    public static String getAccessToken() {
        // An empty cached token counts as not loaded, so while no token is stored every call
        // rereads preferences.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = getConfig(context).getString(PREF_ACCESS_TOKEN, "");
        }
        return accessToken;
    }

    public static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = getConfig(context).getString(PREF_SECRET_KEY, "");
        }
        return secretKey;
    }

    public static String getAppAccess() {
        // Unlike getAccessToken and getSecretKey, the value read is not cached, so preferences are
        // read on every call until setAppAccess stores a non-empty value.
        if (TextUtils.isEmpty(appAccess)) {
            return getConfig(context).getString(PREF_APP_ACCESS, "");
        }
        return appAccess;
    }

    public static String getBaseAppKey() {
        return baseAppKey;
    }

    public static String getBaseUrl() {
        // Not cached; returns an empty string if no non-empty URL was ever stored.
        return getConfig(context).getString(PREF_BASE_URL, "");
    }

    public static Context getContext() {
        return context;
    }

    public static MapUserInfo getCurrentUser() {
        // Parsed only once; after that, changes in preferences are seen only through
        // setCurrentUser. Returns null when nothing is stored.
        if (currentUser == null) {
            String userInfo = getConfig(context).getString(PREF_USER_INFO, null);
            if (!TextUtils.isEmpty(userInfo)) {
                currentUser = new Gson().fromJson(userInfo, MapUserInfo.class);
            }
        }
        return currentUser;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static Locale getLocale() {
        return LocaleHelper.getLocale(context);
    }

    public static String getModuleNativePath(String moduleId, String version) {
        // External files are used only when the flag is set and SDCardUtils reports the card
        // available. For example, moduleId "m1" and version "2" give <dir>/m1_2.apk.
        if (useExternalStorage && SDCardUtils.isSDCardEnable(context)) {
            return context.getExternalFilesDir(null).getPath() + "/" + moduleId + "_" + version + ".apk";
        } else {
            return context.getFilesDir().getPath() + "/" + moduleId + "_" + version + ".apk";
        }
    }

    public static String getModulePath(String moduleId) {
        if (useExternalStorage && SDCardUtils.isSDCardEnable(context)) {
            return context.getExternalFilesDir(null).getPath() + "/www/" + moduleId;
        } else {
            return context.getFilesDir().getPath() + "/www/" + moduleId;
        }
    }

    public static String getModuleZipPath(String moduleId, String version) {
        // Uses the same directory choice and name pattern as getModuleNativePath, with .zip in
        // place of .apk.
        if (useExternalStorage && SDCardUtils.isSDCardEnable(context)) {
            return context.getExternalFilesDir(null).getPath() + "/" + moduleId + "_" + version + ".zip";
        } else {
            return context.getFilesDir().getPath() + "/" + moduleId + "_" + version + ".zip";
        }
    }

    /**
     * 获取密码
     *
     * @return
     */
    public static String getPassword() {
        return password;
    }

    public static String getRolesTag() {
        return rolesTag;
    }

    public static String getSDFile(String module) {
        return "file://" + getModulePath(module) + "/index.html";
    }

    @Deprecated
    public static String getSsoToken() {
        return ssoToken;
    }

    /**
     * 获取用户ID
     *
     * @return 当前个人信息的用户ID
     * @deprecated 已废弃, 请用 {@linkplain MucSdk#uid()}函数
     */
    @Deprecated
    public static String getUid() {
        return MucSdk.uid();
    }

    /**
     * Creates the app update download task; its progress is posted as
     * {@link MdEvent.RefreshAppUpdateProgressEvent}.
     *
     * @param binUrl
     * @param binDir
     * @param binName
     * @return
     */
    public static BaseDownloadTask getUpdateAppTask(String binUrl, String binDir, final String binName) {
        // The target path is binDir joined to binName with the platform separator.
        BaseDownloadTask mTask = FileDownloadManager.getInstance().createTask(binUrl, TextUtils.concat(binDir, File.separator, binName).toString(), new BaseDownloadListener() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                try {
                    // When the reported bytes are judged invalid, progress is measured against
                    // realTotalBytes instead. While that is still -1, it is filled once from the
                    // manager's content length, but only if that length is non-zero and not
                    // smaller than the bytes received so far.
                    if (isInvalidBytes(soFarBytes, totalBytes)) {
                        if (realTotalBytes == -1) {
                            long contentLength = FileDownloadManager.getInstance().getContentLength();
                            if (contentLength != 0 && contentLength >= soFarBytes) {
                                realTotalBytes = contentLength;
                            }
                        }
                        if (realTotalBytes >= soFarBytes) {
                            // Multiplying by 100L keeps the sum in long. In int it would overflow
                            // past about 21.4 million bytes (Integer.MAX_VALUE / 100). For
                            // example, 500 of 2000 bytes gives 25.
                            int progress = (int) (soFarBytes * 100L / realTotalBytes);
                            EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(progress, task.getPath(), getXMd5()));
                        } else {
                            // No usable total is known yet, so -1 is posted to mark the progress
                            // as unknown.
                            EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(-1, task.getPath(), getXMd5()));
                        }
                    } else {
                        //normal bytes
                        int progress = (int) (soFarBytes * 100L / totalBytes);
                        // Normal path: for example, 3,000,000 of 12,000,000 bytes gives 25.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(progress, task.getPath(), getXMd5()));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                    // Any failure while working out progress still posts an event, with -1, so
                    // listeners are not left waiting.
                    EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(-1, task.getPath(), getXMd5()));
                }
            }

            @Override
            public void completed(BaseDownloadTask task) {
                super.completed(task);
                // Integer.MAX_VALUE marks completion, apart from the 0 to 100 progress values and
                // -1 for unknown.
                EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MAX_VALUE, task.getPath(), getXMd5()));
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // The error event carries the throwable instead of a progress value and path.
                EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(e));
            }

            private String getXMd5() {
                // X-Md5 header value captured by the download interceptor, or empty
                Md5Interceptor md5Interceptor = FileDownloadManager.getMd5Interceptor();
                if (null != md5Interceptor) {
                    return md5Interceptor.getHeader("X-Md5");
                }
                return "";
            }
        });
        // Forcing a re-download makes the task fetch again even if a file already exists at the
        // target path.
        return mTask.setForceReDownload(true);
    }

    /**
     * @see ModuleBean#getUserInfo(String, List)
     * @deprecated
     */
    @Deprecated
    public static void getUserInfo(String userInfoJson, List<String> roles) {
        ModuleBean.getInstance(context).getUserInfo(userInfoJson, roles);
    }

    public static boolean hasDownloadTask() {
        // True while a task is running or any task is still queued.
        return FileDownloadManager.getInstance().isDownloading() || FileDownloadManager.getInstance().hasTasks();
    }

    public static boolean hasRole(@NonNull String role) {
        // First pass: reads rolesTag as a JSON array such as ["admin","user"] and compares each
        // element exactly. A parse failure, or no match, falls through to the legacy pass.
        try {
            if (getRolesTag() == null) return false;
            JSONArray roles = new JSONArray(getRolesTag());
            for (int i = 0; i < roles.length(); i++) {
                if (TextUtils.equals(roles.optString(i), role)) {
                    return true;
                }
            }
        } catch (Exception e2) {
            // ignore
        }

        // 兼容老格式
        try {
            if (getRolesTag() == null) return false;
            // Legacy form such as "[admin,user]": drops the first and last character, then splits
            // on commas without trimming, so "[admin, user]" yields " user", which does not equal
            // "user". A tag shorter than two characters makes substring throw, and the result is
            // false.
            String[] map_tag_roles = getRolesTag().substring(1, getRolesTag().length() - 1).split(",");
            int map_tag_roles_length = map_tag_roles.length;
            for (int i = 0; i < map_tag_roles_length; i++) {
                String tmp_map_tag_roles = map_tag_roles[i];
                if (TextUtils.equals(tmp_map_tag_roles, role)) return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static void init(String baseUrl) {
        // An empty baseUrl keeps whatever URL was stored before; unzipApp still runs.
        setBaseUrl(baseUrl);
        ModuleBean.getInstance(context).unzipApp();
    }

    public static boolean isAuto_update_all() {
        return auto_update_all;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否登陆
     *
     * @return
     */
    public static boolean isLogin() {
        // Checks only for a stored user; the tokens are not looked at.
        return getCurrentUser() != null;
    }

    public static void login(Context context, String username, String pwd) {
        //用户登录
        ModuleBean.getInstance(context).pwdLogin(username, pwd);
    }

    public static void pauseDownloadTask() {
        FileDownloadManager.getInstance().takeTasks();
    }

    public static void resumeDownloadTask() {
        FileDownloadManager.getInstance().requeueTasks();
    }

    public static void setAccessToken(String accessToken) {
        MapSDK.accessToken = accessToken;
        // A null or empty token clears only the memory cache. Preferences keep the old value, so
        // the next getAccessToken reloads it. A non-empty token also stamps the save time that
        // getAccessTokenUpdateTime reads.
        if (!TextUtils.isEmpty(accessToken)) {
            getConfig(context).edit().putString(PREF_ACCESS_TOKEN, accessToken).apply();
            getConfig(context).edit().putLong(PREF_ACCESS_TOKEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static void setSecretKey(String secretKey) {
        MapSDK.secretKey = secretKey;
        // As with the token, an empty key is not written, so the stored key comes back on the next
        // getSecretKey.
        if (!TextUtils.isEmpty(secretKey)) {
            getConfig(context).edit().putString(PREF_SECRET_KEY, secretKey).apply();
        }
    }

    public static void setAppAccess(String appAccess) {
        MapSDK.appAccess = appAccess;
        if (!TextUtils.isEmpty(appAccess)) {
            getConfig(context).edit().putString(PREF_APP_ACCESS, appAccess).apply();
        }
    }

    public static void setAuto_update_all(boolean auto_update_all) {
        MapSDK.auto_update_all = auto_update_all;
    }

    public static void setBaseAppKey(String baseAppKey) {
        MapSDK.baseAppKey = baseAppKey;
    }

    public static void setBaseUrl(String baseUrl) {
        // Empty values are ignored. Clients that were already built keep the URL they were created
        // with.
        if (!TextUtils.isEmpty(baseUrl)) {
            getConfig(context).edit().putString(PREF_BASE_URL, baseUrl).apply();
        }
    }

    public static void setCurrentUser(MapUserInfo user) {
        // Saving null with putString removes the key, so a later getCurrentUser finds nothing and
        // returns null.
        getConfig(context).edit().putString(PREF_USER_INFO, user != null ? new Gson().toJson(user) : null).apply();
        MapSDK.currentUser = user;
    }

    public static void setDefault_mam_url(String default_mam_url) {
        MapSDK.default_mam_url = default_mam_url;
    }

    public static void setLastUpdateTime(long lastUpdateTime) {
        MapSDK.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public static void setPassword(String password) {
        MapSDK.password = password;
    }

    public static void setRolesTag(String rolesTag) {
        MapSDK.rolesTag = rolesTag;
    }

    public static void setSsoToken(String ssoToken) {
        MapSDK.ssoToken = ssoToken;
    }

    public static void setUid(String uid) {
        // An empty uid is ignored, so clearing it is left to clearAuth.
        if (!TextUtils.isEmpty(uid)) {
            MapSDK.uid = uid;
            getConfig(context).edit().putString(PREF_UID, MapSDK.uid).apply();
        }
    }

    public static String sign(Map<String, String> pairs) {
        // Joins each non-empty entry as key=value& in the map's own iteration order, then adds
        // key= with the fixed sign key, and hashes the result with MD5. For example, {a=1, b="",
        // c=3} becomes "a=1&c=3&key=…". The order is only stable if the caller passes an ordered
        // map such as a TreeMap.
        StringBuilder builder = new StringBuilder();

        Set<Map.Entry<String, String>> entries = pairs.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (null != entry.getValue() && !TextUtils.isEmpty(entry.getValue())) {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }

        }
        builder.append("key").append("=").append("YOUR_SIGN_KEY");
        return AlgorithmUtils.MD5.toMD5(builder.toString());
    }

    public static SharedPreferences getConfig(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 清除认证信息。强制需要重新登录
     */
    public static void clearAuth() {
        // Clears the stored user first, then closes the per-employee database if an employee id is
        // set and releases ModuleBean. Only after that are the cached credentials dropped.
        setCurrentUser(null);
        if (!TextUtils.isEmpty(MamSdk.empId())) {
            MamOpenHelper.getByEmpId(MapSDK.context, MamSdk.empId()).close();
        }
        ModuleBean.getInstance(getContext()).release();
        password = null;
        uid = null;
        ssoToken = null;
        accessToken = null;
        secretKey = null;
        appAccess = null;
        // Putting null removes each key. The base URL and PREF_ACCESS_TOKEN_TIME remain, but
        // getAccessTokenUpdateTime returns 0 once no token is stored.
        getConfig(context).edit().putString(PREF_ACCESS_TOKEN, null)
                .putString(PREF_SECRET_KEY, null)
                .putString(PREF_APP_ACCESS, null)
                .putString(PREF_UID, null)
                .putString(PREF_USER_INFO, null)
                .apply();
    }

    public static void clearDownloadTask() {
        FileDownloadManager.getInstance().clearTasks();
    }
}
