/*
 * A plugin interface mapped to plugin name main; two String-returning methods, one taking a
 * PluginCallback and a control string, the other three strings.
 */
package security.plugin.dispatch;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;
import app.codes.core.callback.PluginCallback;

/**
 * main 插件接口
 */
@InterfacePluginInfo(pluginName = "main")
public interface DispatchPlugin extends BasePlugin {

    String invokeWithCallback(PluginCallback callback, String control) throws SecException;

    String transform(String mode, String value, String extra) throws SecException;
}
