package com.drarezo.webcore;

import org.apache.cordova.engine.SystemWebChromeClient;

/** Chrome client of a McWebViewEngine (Cordova's: dialogs, file chooser, the prompt bridge). */
public class McWebViewChromeClient extends SystemWebChromeClient {
    public McWebViewChromeClient(McWebViewEngine parentEngine) {
        super(parentEngine);
    }
}
