// Stand-in for com.taobao.weex.bridge.SimpleJSCallback (Weex engine, not served): a JS callback known by its
// instance and callback ids; without a JS engine the results are kept in order for the caller to read.
package com.taobao.weex.bridge;

import java.util.ArrayList;
import java.util.List;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;
    private final List<Object> results = new ArrayList<>();

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public List<Object> getResults() {
        return results;
    }

    @Override
    public void invoke(Object data) {
        results.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        results.add(data);
    }
}
