package app.eventbus.web;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/** Runs a script in a web page. */
public final class WebScriptHelper {

    private WebScriptHelper() {
    }

    /** The script's result goes to callback (may be null); before KitKat the script runs as a javascript: URL with no result. */
    public static void evaluate(WebView webView, String script, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
