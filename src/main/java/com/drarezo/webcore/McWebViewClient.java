package com.drarezo.webcore;

import org.apache.cordova.engine.SystemWebViewClient;

/** Web view client of a McWebViewEngine (Cordova's, which serves the plugins' bridge). */
public class McWebViewClient extends SystemWebViewClient {
    public McWebViewClient(McWebViewEngine parentEngine) {
        super(parentEngine);
    }
}
