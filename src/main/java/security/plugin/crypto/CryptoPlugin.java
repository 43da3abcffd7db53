/*
 * A plugin interface mapped to plugin name main, with paired encrypt and decrypt methods for text
 * and for byte arrays; each takes an int selector, an app key and a salt or tag string, and may
 * throw SecException.
 */
package security.plugin.crypto;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.SecException;

import app.security.sdk.core.plugin.BasePlugin;

/**
 * main 插件接口
 */
@InterfacePluginInfo(pluginName = "main")
public interface CryptoPlugin extends BasePlugin {
    /**
     * Scheme values jump from 3 to 16; here they are only int constants.
     */
    int SCHEME_3 = 3;
    int SCHEME_16 = 16;
    int SCHEME_17 = 17;
    int SCHEME_18 = 18;
    int SCHEME_19 = 19;

    String encryptText(int scheme, String appKey, String plainText, String salt) throws SecException;

    String decryptText(int scheme, String appKey, String cipherText, String salt) throws SecException;

    /**
     * The byte-array methods take an int api as their first argument, whereas the text methods
     * take a scheme.
     */
    byte[] encryptBytesWithKey(int api, String appKey, byte[] data, String tag) throws SecException;

    byte[] decryptBytesWithKey(int api, String appKey, byte[] input, String tag) throws SecException;

    byte[] encryptBytes(int api, String appKey, byte[] input, String tag) throws SecException;

    byte[] decryptBytes(int api, String appKey, byte[] input, String tag) throws SecException;
}
