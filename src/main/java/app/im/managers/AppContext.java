/*
 * Gives the IM core one place to read device facts, package and version data, storage paths and
 * settings, all through MIMClient's context, which is fetched on each call. Most methods pass
 * straight to one Android or JDK call. getSignature, packageInfo and initFileDownloadPath add
 * fallbacks or wrapping. The only state is the download path, which initFileDownloadPath sets and
 * recFileDir reads.
 */
package app.im.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.pm.PackageInfoCompat;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.MmkvManager;

import java.io.File;
import java.util.Objects;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * What the IM core reads off the platform and the app (MIMClient's context).
 */
public final class AppContext {
    private static final AppContext instance = new AppContext();
    /**
     * Null until initFileDownloadPath runs.
     */
    private String fileDownloadPath;

    public static AppContext getInstance() {
        return instance;
    }

    private Context context() {
        return MIMClient.getContext();
    }

    /** MD5 of the app's first signing certificate, in hex; empty when it can't be read. */
    @SuppressWarnings("deprecation")
    public String getSignature() {
        try {
            android.content.pm.PackageInfo info = context().getPackageManager()
                    .getPackageInfo(packageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            // With no signatures the result is empty text, the same as for any failure below.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase hex digits, so a byte 10 gives "0a" and -1
                // gives "ff", and the MD5 comes out as 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public String packageName() {
        return context().getPackageName();
    }

    public File databasePath(String name) {
        return context().getDatabasePath(name);
    }

    public boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity service or no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressLint("HardwareIds")
    public String androidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String roProductModel() {
        return Build.MODEL;
    }

    public String buildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public int sdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public int sdkKitkat() {
        return Build.VERSION_CODES.KITKAT;
    }

    public int hash(Object... values) {
        // The values are hashed in order, so hash(a, b) and hash(b, a) can differ; no arguments
        // give 1.
        return Objects.hash(values);
    }

    private PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(packageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as unchecked, so callers of versionName and longVersionCode need not catch
            // it.
            throw new IllegalStateException(e);
        }
    }

    public String versionName() {
        return packageInfo().versionName;
    }

    public long longVersionCode() {
        // PackageInfoCompat reads the full long version code, including the major part on newer
        // platforms.
        return PackageInfoCompat.getLongVersionCode(packageInfo());
    }

    /**
     * The salt of the database password, a setting (system property im.db.salt).
     */
    public String dbPasswordSalt() {
        return System.getProperty("im.db.salt", "");
    }

    public int stringId(String name) {
        // Returns 0 when no string resource has this name.
        return context().getResources().getIdentifier(name, "string", packageName());
    }

    public long availableSize(String path) {
        // 0 for a path that does not exist.
        return new File(path).getUsableSpace();
    }

    public void initFileDownloadPath() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal files when external storage gives no folder; the im folder itself
        // is not created here.
        fileDownloadPath = new File(dir != null ? dir : context().getFilesDir(), "im").getAbsolutePath();
    }

    /**
     * Where received files are saved; initFileDownloadPath sets it at init.
     */
    public String recFileDir() {
        return fileDownloadPath;
    }

    /**
     * The IM core keeps no per-activity state, so nothing is registered.
     */
    public void registerActivityLifecycle() {
    }

    public void preferencesPut(String key, String value) {
        MmkvManager.get().mmkv().putString(key, value);
    }

    public String filterImConsole(String from) {
        // Returns the text unchanged.
        return from;
    }
}
