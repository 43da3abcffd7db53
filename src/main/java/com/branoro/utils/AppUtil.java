/*
 * Static helpers shared across the app. Two RxJava schedulers are built lazily under the class
 * lock and kept for the life of the process: a single-threaded one for chat work and a fixed pool
 * of four threads. Other methods match the current process name to a ProcessType, check or list
 * ungranted permissions, and open the system app-details or dialer screens.
 */
package com.branoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.drarezo.log.MLog;
import com.drarezo.util.ProcessUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Application-wide helpers: worker pools, process, permissions and system screens.
 */
public class AppUtil {
    private static Scheduler chatPool;
    private static Scheduler appPool;

    /**
     * One thread, so chat work runs in the order it was scheduled.
     */
    public static synchronized Scheduler chatPool() {
        // Checked under synchronized, so concurrent first calls share one executor; its thread is
        // never shut down.
        if (chatPool == null) {
            chatPool = Schedulers.from(Executors.newSingleThreadExecutor());
        }
        return chatPool;
    }

    public static synchronized Scheduler appPool() {
        if (appPool == null) {
            // Four threads, so at most four tasks run at once and later ones wait in the queue.
            appPool = Schedulers.from(Executors.newFixedThreadPool(4));
        }
        return appPool;
    }

    public static String getProcessName() {
        // Name of the process running this code, looked up by its pid; the answer differs between
        // the app's processes.
        return ProcessUtils.getProcessName(android.os.Process.myPid());
    }

    public static ProcessType getProcess(Context context) {
        String processName = getProcessName();
        for (ProcessType type : ProcessType.values()) {
            // A type matches when the package name followed by its suffix equals the process name;
            // for package p and suffix s, the name must be exactly p+s. Types with a null suffix
            // are skipped, and no match gives OTHER.
            if (type.suffix != null && (context.getPackageName() + type.suffix).equals(processName)) {
                return type;
            }
        }
        return ProcessType.OTHER;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Names of the permissions the app asks for and has not been granted, comma separated.
     */
    public static String getPermissionsAskMsg() {
        Context context = CommonApplication.getApp();
        PackageManager pm = context.getPackageManager();
        StringBuilder msg = new StringBuilder();
        try {
            // GET_PERMISSIONS is what fills requestedPermissions; without it the array is null.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Granted permissions are skipped, so an empty result means every requested
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    CharSequence label = permission;
                    try {
                        // Known permissions yield a readable label. Unknown ones throw
                        // NameNotFoundException, so the raw name set above is kept.
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        label = permissionInfo.loadLabel(pm);
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // not a platform permission: its name is shown
                    }
                    // The separator goes only between entries, so two missing permissions give "A,
                    // B" with no trailing comma.
                    if (msg.length() > 0) {
                        msg.append(", ");
                    }
                    msg.append(label);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, the text built so far is returned,
            // which is empty at that point.
            MLog.e(e);
        }
        return msg.toString();
    }

    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's page in system settings.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void doCallAction(String phone, Context context) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
