/*
 * Reports app foreground and background events as JSON to the MOP service over HTTP. Each event is
 * built on the caller's thread with the app's name, version, key and employee id, then posted to
 * handler, whose thread sends events one at a time. handler, workerThread and fetcher start as
 * null and are set from outside, and events are dropped until handler is set.
 */
package app.im.call.mop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.Gson;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.MopFetcher;
import com.drarezo.mop.api.model.AbsActionMsg;
import com.drarezo.mop.api.model.AppActionMsg;

import app.lifecycle.AppStateProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * MOP telemetry client: events are posted as JSON to "{mopApi}report/{topic}" on the worker
 * thread that setup starts; without it (before setup) events are dropped.
 */
public class MopImpl {
    public final Context context;
    public final String appKey;
    public final String mopApi;
    public final Gson gson = new Gson();
    public volatile MopFetcher fetcher;
    public HandlerThread workerThread;
    public Handler handler;
    private final OkHttpClient client = new OkHttpClient();

    public MopImpl(AppStateProvider provider, String appKey, String mopApi) {
        this.context = provider.getApplicationContext();
        this.appKey = appKey;
        this.mopApi = mopApi;
    }

    @Nullable
    public MopFetcher getFetcher() {
        return fetcher;
    }

    @Nullable
    public PackageInfo getPackageInfo() {
        // Null when the package lookup fails, in which case getAppVersion falls back to an empty
        // string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public long getVersionCode(PackageInfo info) {
        // The compat call gives the long version code on every API level.
        return PackageInfoCompat.getLongVersionCode(info);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public String fetchEmpId() {
        // Read once, so the null check and the call use the same fetcher even if another thread
        // replaces it. A missing fetcher or a null id gives UNKNOWN_EMP_ID.
        MopFetcher fetcher = this.fetcher;
        String empId = fetcher != null ? fetcher.fetchEmpId() : null;
        return empId != null ? empId : MopFetcher.UNKNOWN_EMP_ID;
    }

    public void report(AbsActionMsg msg) {
        reportJson(msg.getTopic(), msg.toString());
    }

    public void reportJson(String topic, String json) {
        // Read once for the same reason; with no handler, the event is dropped without notice.
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            // mopApi is joined as it is, so it needs a trailing slash: ".../v1/" and topic "app"
            // give ".../v1/report/app".
            Request request = new Request.Builder().url(mopApi + "report/" + topic)
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
            // The response is only closed; a failed request is logged and not retried.
            try (Response ignored = client.newCall(request).execute()) {
            } catch (Exception e) {
                MLog.e(e);
            }
        });
    }

    public void onAppForeground(String packageName, long lastCloseTime) {
        // lastCloseTime is sent as the duration.
        report(new AppActionMsg.Builder("foreground").withAppName(getAppName()).withAppVersion(getAppVersion())
                .withAppkey(appKey).withEmpId(fetchEmpId()).withDuration(lastCloseTime).build());
    }

    public void onAppBackground(long lastOpenTime) {
        // lastOpenTime is sent as the duration.
        report(new AppActionMsg.Builder("background").withAppName(getAppName()).withAppVersion(getAppVersion())
                .withAppkey(appKey).withEmpId(fetchEmpId()).withDuration(lastOpenTime).build());
    }
}
