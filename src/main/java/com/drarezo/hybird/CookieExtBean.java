/*
 * Holds a static map of extra cookies and writes login-related cookies into the WebView
 * CookieManager. setCookiesForAcceptedDomain gets the application through WebAidlManger and takes
 * its domains from the acceptedDomains system config, or else from a fixed host reduced by
 * getDomain. For each domain it writes token, user, app key and locale cookies, then the
 * application's own cookie map, and finally flushes. forceClearWebViewCache deletes the contents
 * of the WebView data directories.
 */
package com.drarezo.hybird;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.drarezo.log.MLog;
import com.drarezo.util.EncodeUtils;
import com.drarezo.util.FileUtils;
import com.drarezo.util.LocaleHelper;
import com.branoro.IApplication;
import com.branoro.web.WebAidlManger;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Describe: 在特定域名范围内设置WebView的cookie，并保存额外的cookie
 */

public class CookieExtBean {

    /**
     * Shared by every static method of this class, and filled only through setCookie.
     */
    public static final Map<String, String> extCookies = new HashMap<>();

    /**
     * 清除额外的cookie
     */
    public static void clear() {
        extCookies.clear();
    }

    /**
     * 无条件清除WebView资源
     * @param context
     */
    public static void forceClearWebViewCache(@NonNull Context context){
        // Context.getDir prefixes the name with app_ and creates the folder if needed, so the
        // filter below matches it and any sibling whose name starts the same way.
        final File webViewDir = context.getDir("webview", 0);
        if (webViewDir.exists()){
            File parent = webViewDir.getParentFile();
            if (parent != null && parent.exists()){
                File[] webviewChilds = parent.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File item) {
                        return item.getName().startsWith("app_webview");
                    }
                });
                if (webviewChilds != null) {
                    for (File subFile : webviewChilds) {
                        FileUtils.deleteAllInDir(subFile);
                    }
                }
            }
        }
    }

    public static Map<String, String> getCookies() {
        return extCookies;
    }

    @NonNull
    public static String getDomain(@NonNull String host) {
        Matcher matcher = Patterns.IP_ADDRESS.matcher(host);
        // A host containing an IP address is returned as it is, with no leading dot.
        if (matcher.find()) {
            return host;
        }
        String[] arr = host.split("\\.");
        // Keeps the last two labels with a leading dot, so mail.corp.test gives .corp.test, while
        // corp.test reaches the else branch and also gives .corp.test.
        if (arr.length > 2) {
            return "." + arr[arr.length - 2] + "." + arr[arr.length - 1];
        } else {
            return "." + host;
        }
    }

    public static void setCookie(String key, String value) {
        extCookies.put(key, value);
    }

    /**
     * 为配置的可接受域名写入登录相关的cookie，未配置时使用默认域名
     * @param context
     */
    public static void setCookiesForAcceptedDomain(@NonNull Context context) {
        try {
            IApplication application = WebAidlManger.getInterface().getIApplication();
            if (application == null)
                return;
            String domain = application.getSysConfigValue("acceptedDomains", "domains");
            String[] domains;
            // A non-empty value is split on commas, and each piece is used as a cookie URL without
            // trimming.
            if (!TextUtils.isEmpty(domain)) {
                // 使用系统配置中的域名列表
                domains = domain.split(",");
            } else {
                String tempUrl = "https://portal.example/";
                Uri uri = Uri.parse(tempUrl);
                // In the fallback, getDomain reduces the fixed URL's host to a single dot-prefixed
                // domain.
                domains = new String[]{getDomain(uri.getHost())};
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String value : domains) {
                // Each setCookie call sets one name=value pair, and the access token and uid are
                // each written twice under different names.
                cookieManager.setCookie(value, "token=" + application.getAccessToken());
                cookieManager.setCookie(value, "extraToken=" + application.getExtraToken());
                cookieManager.setCookie(value, "username=" + application.getLastUid());
                cookieManager.setCookie(value, "appkey=" + application.getAppkey());
                cookieManager.setCookie(value, "mx_access_token=" + application.getAccessToken());
                cookieManager.setCookie(value, "mx_uid=" + application.getLastUid());
                // Evaluated again for each domain, so a null anywhere in this chain throws into
                // the catch below, leaving earlier domains written and the flush skipped.
                String name_cn = application.getCurrentUser5().getUserInfo().getName();
                String name_en = application.getCurrentUser5().getUserInfo().getNameEn();

                // Names are URL-encoded so that spaces, commas or semicolons cannot break the
                // cookie string, and the English name is written only when it is non-empty.
                cookieManager.setCookie(value, "mx_username=" + EncodeUtils.urlEncode(name_cn));
                if (!TextUtils.isEmpty(name_en)) {
                    cookieManager.setCookie(value, "mx_username_en=" + EncodeUtils.urlEncode(name_en));
                }
                cookieManager.setCookie(value, "mx_appkey=" + application.getAppkey());
                cookieManager.setCookie(value, "mx_locale=" + LocaleHelper.getLocale(context));

                Map<String, String> cookies = application.getCookies();
                // 遍历存入的Cookie
                for (String key : cookies.keySet()) {
                    String cookieValue = cookies.get(key);
                    cookieManager.setCookie(value, key + "=" + cookieValue);
                }
            }
            // Persists the in-memory cookies to storage so that they survive a process restart.
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            // Any exception is only logged, and the method returns normally.
            MLog.e(e);
        }
    }
}
