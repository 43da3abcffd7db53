/*
 * Runnable that loads one plugin dependency by calling PluginManager2.loadDependency with its
 * stored manager, path and name, and true as the last argument. A SecException is logged rather
 * than thrown, so a failed load ends the task quietly.
 */
package plugin.host;

import com.alibaba.wireless.security.open.SecException;

import plugin.util.Logger2;

public class WeakDependencyLoader implements Runnable {

    public final PluginManager2 manager;
    public final String packagePath;
    public final String pluginName;

    public WeakDependencyLoader(PluginManager2 manager, String packagePath, String pluginName) {
        this.manager = manager;
        this.packagePath = packagePath;
        this.pluginName = pluginName;
    }

    @Override
    public void run() {
        try {
            PluginManager2.loadDependency(manager, packagePath, pluginName, true);
        } catch (SecException e) {
            Logger2.logError("load weak dependency", e);
        }
    }
}
