package com.branoro.common.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.map.sdk.MapSDK;

import java.io.File;

/**
 * The app's version, its cache folders and the addresses of module files and downloads; set
 * up by init when a process starts.
 */
public class URL {
    public static String APP_PACKAGE_NAME;
    public static String APP_VERSION;
    public static int APP_BUILD;
    public static String CACHE_PATH;
    public static String CHAT_SEND_TEMP_FILE;

    /**
     * @param mkdirs whether the cache folders are created now
     */
    public static void init(Context context, boolean mkdirs) {
        APP_PACKAGE_NAME = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE_NAME, 0);
            APP_VERSION = info.versionName;
            APP_BUILD = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e(e);
        }
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        CACHE_PATH = cache.getAbsolutePath();
        CHAT_SEND_TEMP_FILE = CACHE_PATH + File.separator + "chat_send_temp";
        if (mkdirs) {
            new File(CHAT_SEND_TEMP_FILE).mkdirs();
        }
    }

    /**
     * A file path of the app store (MAM) as a URL; full URLs are returned as they are.
     */
    public static String getDownloadUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return BuildConfigHelper.mamApi() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The start page of an installed H5 module. */
    public static String getSDFile(String identifier) {
        return MapSDK.getSDFile(identifier);
    }
}
