// Stand-in for com.tencent.bugly.crashreport.CrashReport (Bugly crash reporting, a cloud service): an
// exception posted runs the crash callback of the strategy Bugly.init was given, for the extra data a report
// would carry; no report is sent and no crash handler is installed.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import java.util.Map;

public class CrashReport {
    public static UserStrategy strategy;
    private static String userId;

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void postCatchedException(Throwable throwable) {
        UserStrategy strategy = CrashReport.strategy;
        if (strategy == null || strategy.crashHandleCallback == null) {
            return;
        }
        Map<String, String> extras = strategy.crashHandleCallback.onCrashHandleStart(CrashHandleCallback.CRASHTYPE_JAVA_CATCH,
                throwable.getClass().getName(), throwable.getMessage(), Log.getStackTraceString(throwable));
        Log.w("CrashReport", "caught exception of " + userId + " " + extras, throwable);
    }

    /** No H5 exception monitor here: the web view is left as it is. */
    public static boolean setJavascriptMonitor(WebViewInterface webView, boolean autoInject) {
        return false;
    }

    public interface WebViewInterface {
        String getUrl();

        void setJavaScriptEnabled(boolean enabled);

        void loadUrl(String url);

        void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name);

        CharSequence getContentDescription();
    }

    public static class CrashHandleCallback {
        public static final int CRASHTYPE_JAVA_CRASH = 0;
        public static final int CRASHTYPE_JAVA_CATCH = 1;
        public static final int CRASHTYPE_NATIVE = 2;
        public static final int CRASHTYPE_U3D = 3;
        public static final int CRASHTYPE_ANR = 4;
        public static final int CRASHTYPE_COCOS2DX_JS = 5;
        public static final int CRASHTYPE_COCOS2DX_LUA = 6;
        public static final int CRASHTYPE_BLOCK = 7;

        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public String appChannel;
        public String appVersion;
        public String appPackageName;
        public boolean uploadProcess;
        public CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }
}
