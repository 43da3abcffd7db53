/*
 * A callback that receives one String and one int per entry.
 */
package security.plugin.callback;

/**
 * 字符串与整数回调接口
 */
public interface StringIntCallback {
    void onEntry(String code, int dataStr);
}
