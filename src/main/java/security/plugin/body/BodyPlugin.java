/*
 * A plugin interface bound to plugin name securitybody; its one method takes strings, a header map
 * and two int flags, and returns a String or throws SecException.
 */
package security.plugin.body;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;

import java.util.HashMap;

/**
 * securitybody 插件接口
 */
@InterfacePluginInfo(pluginName = "securitybody")
public interface BodyPlugin extends BasePlugin {

    String signRequest(String appKey, String url, String bizDataOrToken, HashMap<String, String> headers, int paramFlag, int envType) throws SecException;
}
