/*
 * A plugin interface mapped to plugin name main; it has an int comparison of two strings and two
 * String lookups, each given a default value.
 */
package security.plugin.query;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;

/**
 * main 插件接口
 */
@InterfacePluginInfo(pluginName = "main")
public interface QueryPlugin extends BasePlugin {

    int compareValues(String source, String target) throws SecException;

    String getStringByCode(int key, String defaultVal) throws SecException;

    String computeDigest(String source, String defaultVal) throws SecException;
}
