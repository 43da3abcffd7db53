/*
 * A single-method callback that receives one boolean result.
 */
package security.plugin.callback;

/**
 * 布尔值回调接口
 */
public interface BooleanCallback {
    void onResult(boolean token);
}
