/*
 * A plugin interface mapped to plugin name securitybody, with one boolean method and no checked
 * exception.
 */
package security.plugin.status;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;

import app.security.sdk.core.plugin.BasePlugin;

/**
 * securitybody 插件接口
 */
@InterfacePluginInfo(pluginName = "securitybody")
public interface StatusPlugin extends BasePlugin {

    boolean isActive();
}
