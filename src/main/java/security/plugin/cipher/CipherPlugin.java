/*
 * Another interface mapped to plugin name main: byte-array methods keyed by an int mode and a
 * scene string, plus status, token, checksum and packet methods, each throwing SecException.
 */
package security.plugin.cipher;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;

/**
 * main 插件接口
 */
@InterfacePluginInfo(pluginName = "main")
public interface CipherPlugin extends BasePlugin {

    /**
     * MODE and OPTION constants share the values 0 to 2; the API constants are 16, 17, 18 and 20,
     * skipping 19.
     */
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;
    int OPTION_0 = 0;
    int OPTION_1 = 1;
    int OPTION_2 = 2;
    int API_16 = 16;
    int API_17 = 17;
    int API_18 = 18;
    int API_20 = 20;

    byte[] processBytes(int mode, String scene, byte[] sourceBytes) throws SecException;

    byte[] convertBytes(int mode, String scene, byte[] sourceBytes) throws SecException;

    int getStatusCode(String sceneTag) throws SecException;

    boolean verifyToken(String baseData) throws SecException;

    int checkChecksum(String type, byte[] content) throws SecException;

    byte[] buildPacket(int appKey, String type, String content) throws SecException;
}
