package com.drarezo.web

import android.webkit.ValueCallback
import android.webkit.WebView

/** Runs script in an H5 page and hands its result back. */
object JsBridge {
    @JvmStatic
    fun evaluateJavascript(webView: WebView, script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }
}
