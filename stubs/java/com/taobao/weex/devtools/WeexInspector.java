// Stand-in for com.taobao.weex.devtools.WeexInspector (Weex devtools, not served): keeps the web socket client
// the debugger would connect through.
package com.taobao.weex.devtools;

public class WeexInspector {
    private static Object webSocketClient;

    public static void overrideWebSocketClient(Object client) {
        webSocketClient = client;
    }

    public static Object getWebSocketClient() {
        return webSocketClient;
    }
}
