// Stand-in for com.tencent.tmf.scan.api.ValueCallback (Tencent TMF scan SDK, not served): result callback.
package com.tencent.tmf.scan.api;

public interface ValueCallback<T> {
    void onResult(T result);
}
