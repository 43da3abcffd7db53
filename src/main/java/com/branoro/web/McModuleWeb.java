package com.branoro.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * A page that hosts an H5 module: its web view, the status bar it colours and the script it runs
 * on the page.
 */
public interface McModuleWeb {
    WebView getWebView();

    void setStatusBarColor(int color);

    int getStatusBarColor();

    void evaluateJavascript(String javascript, ValueCallback<String> resultCallback);
}
