/*
 * Routes the cookie handling of java.net HTTP connections through the WebView's cookie manager:
 * response cookies are stored there and request cookies are read back from it.
 */
package com.lannonix.unicorn.tools;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie handler that keeps its cookies in the WebView's cookie manager, so
 * HttpURLConnection requests and web pages share one session.
 */
public class WebkitCookieManagerProxy extends CookieManager {

    private final android.webkit.CookieManager webkitCookieManager;

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(null, cookiePolicy);
        this.webkitCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        String url = uri.toString();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String key = header.getKey();
            // A null key is the HTTP status line in HttpURLConnection's header map; any header
            // other than Set-Cookie or Set-Cookie2, in any case, is ignored.
            if (key == null || !(key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie"))) {
                continue;
            }
            for (String value : header.getValue()) {
                // Each raw header value goes to the WebView manager under the full request url,
                // which parses it.
                webkitCookieManager.setCookie(url, value);
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // Unlike put, null arguments are an error here rather than a no-op.
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        Map<String, List<String>> result = new HashMap<String, List<String>>();
        // The WebView manager gives all cookies for the url as one "a=1; b=2" string, or null when
        // none match, and then no Cookie header is added.
        String cookie = webkitCookieManager.getCookie(uri.toString());
        if (cookie != null) {
            result.put("Cookie", Collections.singletonList(cookie));
        }
        return result;
    }

    @Override
    public CookieStore getCookieStore() {
        return super.getCookieStore();
    }
}
