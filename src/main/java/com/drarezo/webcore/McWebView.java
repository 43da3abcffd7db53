package com.drarezo.webcore;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

/** The app's Cordova web view; it knows the engine that made it. */
public class McWebView extends SystemWebView {
    McWebViewEngine parentEngine;

    public McWebView(Context context) {
        super(context);
    }

    public McWebViewEngine getParentEngine() {
        return parentEngine;
    }
}
