/*
 * Builds Cordova's system web view engine around a new McWebView.
 */
package com.drarezo.webcore;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

/** Cordova's system web view engine on a McWebView. */
public class McWebViewEngine extends SystemWebViewEngine {
    /**
     * The back link to the engine is set after super, once the inherited webView field holds the
     * view.
     */
    public McWebViewEngine(Context context, CordovaPreferences preferences) {
        super(new McWebView(context), preferences);
        ((McWebView) webView).parentEngine = this;
    }
}
