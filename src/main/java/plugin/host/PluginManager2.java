package plugin.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.wireless.security.open.SecException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * The plug-in host: loads plug-in packages (APK files) each with its own class loader, and finds
 * them again by their package name.
 */
public class PluginManager2 {
    /** SecException code of a package that could not be read or loaded. */
    public static final int ERROR_LOAD_PLUGIN = 1;

    public final Context context;
    public final Map<String, PluginPackage> plugins = new ConcurrentHashMap<>();

    public PluginManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public Plugin findPlugin(String targetPackage) {
        return plugins.get(targetPackage);
    }

    /**
     * Loads the package at packagePath as the plug-in pluginName, once per package name. weak marks
     * a dependency the host can run without (WeakDependencyLoader loads those off the caller's
     * thread and only logs their failure).
     */
    public static synchronized void loadDependency(PluginManager2 manager, String packagePath, String pluginName, boolean weak) throws SecException {
        PackageInfo info = manager.context.getPackageManager().getPackageArchiveInfo(packagePath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        if (info == null) {
            throw new SecException("not a plug-in package: " + packagePath, ERROR_LOAD_PLUGIN);
        }
        if (manager.plugins.containsKey(info.packageName)) {
            return;
        }
        String dexDir = manager.context.getDir("plugin_dex", Context.MODE_PRIVATE).getPath();
        DexClassLoader classLoader = new DexClassLoader(packagePath, dexDir, null, PluginManager2.class.getClassLoader());
        PluginPackage plugin = new PluginPackage(packagePath, manager, pluginName, classLoader, info, null);
        if (!plugin.load(manager.context)) {
            throw new SecException("plug-in " + pluginName + " did not load", ERROR_LOAD_PLUGIN);
        }
        manager.plugins.put(info.packageName, plugin);
    }
}
