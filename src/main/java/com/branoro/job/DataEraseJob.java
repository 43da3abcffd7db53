/*
 * WorkManager job that wipes the app's data when a pending erase request id is stored in default
 * shared preferences under DataErase, then reports the outcome through MamSdk's rest client.
 * enqueueDataErase schedules a one-time run that waits for a network connection and is tagged so
 * cancelDataErase can drop it. hasPendingDataErase checks the same preference that doWork
 * consumes. doWork succeeds only when both internal and external data were cleared and the
 * completion report went through, and only then clears all default preferences; every other
 * pending case asks WorkManager to retry. restartApp schedules SplashActivity and ends the
 * process.
 */
package com.branoro.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.util.FileUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * desc   : 核心点是在doWork中删除一堆数据文件，并发起网络请求把清除结果通知管控
 */
public class DataEraseJob extends Worker {
    public static final String TAG = "DataEraseJob";
    public static final String PREF_KEY_DATA_ERASE = "DataErase";

    public DataEraseJob(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * 重启程序
     */
    public static void restartApp(@NonNull Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // A random request code keeps each PendingIntent distinct, and FLAG_CANCEL_CURRENT
        // replaces any matching one still pending.
        PendingIntent restartIntent = PendingIntent.getActivity(context, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires about 100 ms of wall-clock time later, after the process has exited, launching
        // SplashActivity again; without an AlarmManager the app only exits.
        if (mgr != null)
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        // Ends the process at once, so nothing after this call runs.
        System.exit(0);
    }

    /**
     * 清除入队
     */
    public static UUID enqueueDataErase(@NonNull Context context) {
        // The job must send a report, so it is held until a network connection exists.
        androidx.work.Constraints constraints = new androidx.work.Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest job = new OneTimeWorkRequest.Builder(DataEraseJob.class)
                .setConstraints(constraints)
                .addTag(TAG)
                .build();
        WorkManager.getInstance(context)
                .enqueue(job);
        // This id identifies only this request, while cancelDataErase cancels every request
        // carrying TAG.
        return job.getId();
    }

    /**
     * 清除取消
     */
    public static void cancelDataErase() {
        // The no-argument getInstance relies on WorkManager having been initialized already.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);
    }

    /**
     * 判断是否需要清除，一定要看配置值，来进行控制
     */
    public static boolean hasPendingDataErase(Context context) {
        // A null or empty value means nothing is pending; doWork applies the same test.
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_DATA_ERASE, null));
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The stored value is the message id that is sent back with the report.
        String messageId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(PREF_KEY_DATA_ERASE, null);
        boolean result = false;
        if (!TextUtils.isEmpty(messageId)) {
            boolean isInternalClear = false;
            try {//过滤清除数据文件用的
                // Deletes everything in the app's data directory (the parent of the cache dir)
                // except entries named lib. Any exception leaves the internal side marked as
                // failed.
                FileUtils.deleteFilesInDirWithFilter(getApplicationContext().getCacheDir().getParentFile(), file -> !file.getName().equals("lib"));

                isInternalClear = true;
            } catch (Throwable ignored) {
            }
            boolean isExternalClear = false;
            // Unmounted removable external storage is treated as nothing to clear and counts as
            // success. Otherwise the external app directory is wiped the same way, and any error,
            // including a null external cache dir, marks it failed.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                isExternalClear = true;
            } else {
                try {
                    FileUtils.deleteFilesInDirWithFilter(getApplicationContext().getExternalCacheDir().getParentFile(), file -> !file.getName().equals("lib"));
                    isExternalClear = true;
                } catch (Throwable ignored) {
                }
            }
            // Collects one error phrase per failed side; for example, both failing gives "clear
            // internal data error;clear external data error;".
            StringBuilder builder = new StringBuilder();
            if (!isInternalClear) {
                builder.append("clear internal data error;");
            }
            if (!isExternalClear) {
                builder.append("clear external data error;");
            }
            boolean codeSuc = isInternalClear && isExternalClear;
            // Completion is reported only when both sides cleared; otherwise the collected text,
            // e.g. "clear external data error;", is sent. get() blocks until the call ends, and a
            // failed report is logged, keeps the flag and leads to a retry.
            Future<com.drarezo.http.result.Result> future = codeSuc ? MamSdk.restClient().dataEraseComplete(messageId).toFuture() : MamSdk.restClient().dataEraseError(messageId, builder.toString()).toFuture();
            boolean reported = false;
            try {
                future.get();
                reported = true;
            } catch (Throwable e) {
                MLog.e(e);
            }
            if (codeSuc && reported) {
                // Clearing every default preference also removes DataErase, so hasPendingDataErase
                // turns false and any later run returns success at once.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().clear().apply();
            }
            result = codeSuc && reported;
        } else {
            // No pending request, so there is nothing to do.
            result = true;
        }
        // retry makes WorkManager run doWork again later, which repeats both the wipe and the
        // report.
        return result ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
    }
}
