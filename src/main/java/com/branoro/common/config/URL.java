package com.branoro.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarezo.util.BuildConfigHelper;

import java.io.File;

/**
 * Addresses and folders of the older screens, set by initUrl when the application starts. The
 * servers are settings (system properties "mc.old.*") on the build's REST host.
 */
public class URL {

    public static String APP_PACKAGENAME = "";
    public static String APP_VERSION = "";
    public static String APPKEY = BuildConfigHelper.appKey();
    /** The app's own folder for modules, pictures and downloads. */
    public static String PACKAGEPATH = "";
    public static String DOWNLOAD_FILES_PATH = "";

    public static String BASE_WS = BuildConfigHelper.string("old.ws", BuildConfigHelper.baseHost() + "/ws/");
    public static String MXP = BuildConfigHelper.string("old.mxp", BuildConfigHelper.baseHost() + "/mxp/");
    public static String BASE_ANNTO = BuildConfigHelper.string("old.annto", BuildConfigHelper.baseHost() + "/annto/");
    public static String HEAD_ICON_UPLOAD = BuildConfigHelper.string("old.head.upload", BuildConfigHelper.baseHost() + "/ws/user/headicon");

    public static void initUrl(Context context) {
        APP_PACKAGENAME = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGENAME, 0);
            APP_VERSION = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            APP_VERSION = "";
        }
        File root = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        PACKAGEPATH = root.getAbsolutePath();
        DOWNLOAD_FILES_PATH = PACKAGEPATH + File.separator + "download";
        new File(DOWNLOAD_FILES_PATH).mkdirs();
    }

    /** A file path of the app store as a URL; full URLs are returned as they are. */
    public static String getDownloadUrl(String path) {
        return com.branoro.common.sdk.util.URL.getDownloadUrl(path);
    }
}
