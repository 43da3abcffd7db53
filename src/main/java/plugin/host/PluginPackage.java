/*
 * Describes one loaded plugin package: its APK path, class loader and parsed package info, plus
 * the assets, resources and Application built from them. load builds an AssetManager over the APK
 * path and wraps it in Resources using the host's display metrics and configuration. It then
 * creates and starts the plugin's Application if the package declares one. Activity launches are
 * redirected to a proxy activity, with the target class and plugin name carried as extras, and
 * plugin lookups are passed to the owning manager.
 */
package plugin.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.alibaba.wireless.security.framework.SGProxyActivity;

import app.codes.core.callback.PluginCallback;
import plugin.util.Logger2;
import plugin.util.Reflector;

import dalvik.system.DexClassLoader;

public class PluginPackage implements Plugin {

    public AssetManager assetManager;

    public Resources resources;

    public Application application;

    public String packagePath;

    /**
     * 宿主
     */
    public PluginManager2 host;

    public String pluginName;

    public DexClassLoader classLoader;

    public PackageInfo packageInfo;

    public PluginCallback callback;

    public String mainActivityName;

    public PluginPackage(String packagePath, PluginManager2 host, String pluginName, DexClassLoader classLoader, PackageInfo packageInfo, PluginCallback callback) {
        this.packagePath = packagePath;
        this.host = host;
        this.pluginName = pluginName;
        this.classLoader = classLoader;
        this.packageInfo = packageInfo;
        this.callback = callback;
        // Runs last in the constructor because it reads packageInfo; the result is the first
        // declared activity's name, or an empty string when the package lists none.
        mainActivityName = findMainActivity();
    }


    private final String findMainActivity() {
        String ret = "";

        ActivityInfo[] acitities = packageInfo.activities;
        if (acitities != null && acitities.length > 0) {
            ret = acitities[0].name;
        }

        return ret;
    }

    @Override
    public Plugin findPlugin(String targetPackage) {
        return host.findPlugin(targetPackage);
    }

    @Override
    public int startProxyActivity(Context host, Intent service) {
        // The intent needs an explicit component. For example, an intent for class a.B in plugin p
        // leaves with sg.extra.class = a.B and sg.extra.pluginname = p, and its component now
        // points at the proxy activity; the return value is always 0.
        String sourceClassName = service.getComponent().getClassName();
        service.putExtra("sg.extra.class", sourceClassName);
        service.putExtra("sg.extra.pluginname", pluginName);
        service.setClass(host, SGProxyActivity.class);
        host.startActivity(service);
        return 0;
    }

    @Override
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @Override
    public AssetManager getAssetManager() {
        // The asset manager is built once and cached in a field that load also fills.
        if (assetManager != null) {
            return assetManager;
        }

        try {
            AssetManager manager = (AssetManager) AssetManager.class.newInstance();
            Reflector reflector = Reflector.of(manager);
            // addAssetPath is not public, so it is invoked by reflection to point the new manager
            // at the plugin APK; any failure is logged, and null is returned with the cache left
            // empty.
            reflector.invoke("addAssetPath", packagePath);
            assetManager = manager;
            return manager;
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        return null;
    }


    public String getVersionName() {
        return packageInfo.versionName;
    }

    public String getMetaData(String key) {
        return packageInfo.applicationInfo.metaData.getString(key);
    }

    public boolean load(Context context) {
        // Returns early only when both assets and resources exist, so an asset manager cached by
        // getAssetManager alone is replaced by a fresh one here.
        if (assetManager != null && resources != null) {
            return true;
        }
        try {
            AssetManager manager = (AssetManager) AssetManager.class.newInstance();
            Reflector reflector = Reflector.of(manager);
            reflector.invoke("addAssetPath", packagePath);
            assetManager = manager;

            Resources hostResources = context.getResources();
            // Using the host's display metrics and configuration makes plugin resources resolve
            // for the host's screen and locale.
            resources = new Resources(manager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            String appClassName = packageInfo.applicationInfo.className;
            // A plugin with no custom Application class keeps application null and still counts as
            // loaded.
            if (appClassName != null && appClassName.length() != 0) {
                Class<?> appClass = classLoader.loadClass(appClassName);
                Application app = (Application) appClass.newInstance();
                application = app;
                Reflector appReflector = Reflector.of(app);
                Context appContext = context.getApplicationContext();
                // attachBaseContext is protected, so it is invoked by reflection with the host's
                // application context; onCreate must come after it.
                appReflector.invoke("attachBaseContext", new Object[]{appContext});
                app.onCreate();
            }
            return true;
        } catch (Exception e) {
            // Clearing resources on failure makes the next load call retry, even if the asset
            // manager was already set.
            resources = null;
            Logger2.logError("", e);
        }
        return false;
    }

    /**
     * Needs a public no-argument constructor. The cast is unchecked, so a wrong T fails only at
     * the caller, and any load or construction error yields null.
     */
    public <T> T loadInstance(String className) {
        try {
            Class<?> class_ = classLoader.loadClass(className);
            return (T) class_.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
