package com.drarezo.weex

/** The web socket client handed to the weex devtool (WeexInspector.overrideWebSocketClient) for its debugger link. */
class OkHttp3WSClient
