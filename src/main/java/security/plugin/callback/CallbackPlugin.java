/*
 * A plugin interface mapped to plugin name main; every method may throw SecException.
 * StringIntCallback and BooleanCallback instances are registered through it, alongside int-keyed
 * lookups, a removal by module name and a reset.
 */
package security.plugin.callback;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;

/**
 * main 插件接口
 */
@InterfacePluginInfo(pluginName = "main")
public interface CallbackPlugin extends BasePlugin {

    /**
     * Plain int constants 0 to 2, and no signature here takes a parameter typed by them.
     */
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;

    void registerCallback(int eventId, StringIntCallback oDataCallback) throws SecException;

    int getCodeForKey(int action) throws SecException;

    void reset() throws SecException;

    /**
     * One of three deprecated members, together with registerBooleanCallback and getLegacyToken.
     */
    @Deprecated
    void requestWithCallback(String path, int flags, String paramsStr, StringIntCallback oDataCallback) throws SecException;

    void removeEntry(String moduleName) throws SecException;

    String getValueByIndex(int oValCallback) throws SecException;

    @Deprecated
    void registerBooleanCallback(BooleanCallback oDataCallback) throws SecException;

    void selectSlot(int oValCallback) throws SecException;

    @Deprecated
    String getLegacyToken() throws SecException;
}
