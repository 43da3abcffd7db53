/*
 * Wraps Bugly: static helpers for Tinker hot patches, and JavaScript crash monitoring for a
 * WebView. A fluent Builder collects the context, key, process, package and build details.
 * Builder.init then sets the Beta patch policy and listeners, builds a crash-report strategy whose
 * callback attaches extra fields, sets the server URL and starts Bugly. Every Builder setter must
 * be called before init, because init reads the fields once.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;
import com.branoro.utils.AppUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BuglyBean {

  public static void installTinker() {
    Beta.installTinker();
  }

  public static String getNewTinkerId() {
    // Returns null instead of querying TinkerManager when it is not installed.
    if (!TinkerManager.isTinkerManagerInstalled()) {
      return null;
    }
    return TinkerManager.getNewTinkerId();
  }

  public static void applyPatch(@NonNull File patchFile) {
    TinkerManager.getInstance().applyPatch(patchFile.getAbsolutePath(), true);
  }

  /**
   * Bridges the WebView to CrashReport's interface so that JavaScript errors in the loaded page
   * are reported.
   */
  public static void setJavascriptMonitor(@NonNull final WebView webView) {
    CrashReport.setJavascriptMonitor(new CrashReport.WebViewInterface() {
      @Override
      public void loadUrl(String s) {
        webView.loadUrl(s);
      }

      @SuppressLint("SetJavaScriptEnabled")
      @Override
      public void setJavaScriptEnabled(boolean enabled) {
        // JavaScript is only ever switched on here, whatever value is passed in.
        if (!webView.getSettings().getJavaScriptEnabled()) {
          webView.getSettings().setJavaScriptEnabled(true);
        }
      }

      @Override
      public void addJavascriptInterface(H5JavaScriptInterface jsInterface, String s) {
        webView.addJavascriptInterface(jsInterface, s);
      }

      @Override
      public String getUrl() {
        return webView.getUrl();
      }

      @Override
      public CharSequence getContentDescription() {
        return webView.getContentDescription();
      }
    }, true);
  }

  /**
   * Gives null when there is no new Tinker id.
   */
  public static String getPatchVersion() {
    String tinkerId = getNewTinkerId();
    if (TextUtils.isEmpty(tinkerId)) {
      return null;
    }
    int lastIndex = tinkerId.lastIndexOf(".");
    // Needs a dot after index 0 with at least one character following it. "base.12" gives "12",
    // "base.1" gives "1", while "base." and ".12" both give null.
    if (lastIndex <= 0 || lastIndex >= tinkerId.length() - 1) {
      return null;
    }
    return tinkerId.substring(lastIndex + 1);
  }

  public static void clearPatch() {
    Beta.cleanTinkerPatch(false);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {

    public Context context;
    public String buglyKey;
    public String processName;
    public String packageName;
    public boolean debug;
    public String buildApkTime;
    public String buildApkUser;
    public String buildApkBranch;

    private Builder() {
    }

    /**
     * 上下文
     */
    public Builder context(Context context) {
      this.context = context;
      return this;
    }

    /**
     * APP BUGLY KEY
     */
    public Builder key(String buglyKey) {
      this.buglyKey = buglyKey;
      return this;
    }

    /**
     * 进程名称
     */
    public Builder processName(String processName) {
      this.processName = processName;
      return this;
    }

    /**
     * 包名
     */
    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    /**
     * 是否是调试模式，默认false
     */
    public Builder debug(boolean debug) {
      this.debug = debug;
      return this;
    }


    /**
     * 编译APK的时间
     */
    public Builder buildApkTime(String buildApkTime) {
      this.buildApkTime = buildApkTime;
      return this;
    }

    /**
     * 编译APK的人
     */
    public Builder buildApkUser(String buildApkUser) {
      this.buildApkUser = buildApkUser;
      return this;
    }


    /**
     * Hot fixes are downloaded and applied automatically. The restart prompt appears only for
     * debuggable APKs.
     */
    private void configureBeta(boolean isApkDebuggable) {
      Beta.enableHotfix = true;
      //自动下载补丁
      Beta.canAutoDownloadPatch = true;
      //提示用户重启
      Beta.canNotifyUserRestart = isApkDebuggable;
      //自动patch
      Beta.canAutoPatch = true;
      Beta.setPatchRestartOnScreenOff = true;

      // The upgrade listener only logs; the other callbacks do nothing.
      Beta.upgradeStateListener = new UpgradeStateListener() {
        @Override
        public void onUpgradeSuccess(boolean b) {
        }

        @Override
        public void onUpgradeFailed(boolean b) {

        }

        @Override
        public void onUpgrading(boolean b) {

          MLog.d("onUpgrading");
        }

        @Override
        public void onDownloadCompleted(boolean b) {
        }

        @Override
        public void onUpgradeNoVersion(boolean b) {
          MLog.d("Bugly app upgrade : 最新版本");
        }
      };
      Beta.betaPatchListener = new BetaPatchListener() {
        @Override
        public void onPatchReceived(String s) {
          MLog.i("Tinker patchFileUrl: " + s);
        }

        @Override
        public void onDownloadReceived(long savedLength, long totalLength) {
          // The percentage is savedLength * 100 / totalLength, so 512 of 2048 gives 25. A zero
          // total gives 0 instead of dividing by zero.
          MLog.i("Tinker onDownloadReceived: " + String.format(Locale.getDefault(), "%s %d%%", Beta.strNotificationDownloading,
              (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
        }

        @Override
        public void onDownloadSuccess(String msg) {
          MLog.i("Tinker patchFilePath: " + msg);
        }

        @Override
        public void onDownloadFailure(String s) {
          MLog.e("Tinker onDownloadFailure: " + s);
        }

        @Override
        public void onApplySuccess(String s) {
          MLog.i("Tinker onApplySuccess: " + s);
        }

        @Override
        public void onApplyFailure(String s) {
          MLog.i("Tinker onApplyFailure: " + s);
        }

        @Override
        public void onPatchRollback() {
          MLog.i("Tinker onPatchRollback");
        }
      };
    }

    public Builder buildApkBranch(String buildApkBranch) {
      this.buildApkBranch = buildApkBranch;
      return this;
    }

    /**
     * configureBeta runs before Bugly.init, so the Beta flags and listeners are already set when
     * Bugly starts.
     */
    public void init() {
      if (debug) {
        // The debug log comes from toString, which leaves out the context and the build branch.
        MLog.d(toString());
      }
      boolean debuggable = AppUtils.isApkDebugable(context);

      configureBeta(debuggable);
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
      // The package name serves as both the channel and the package.
      strategy.setAppChannel(packageName); //设置渠道
      strategy.setAppVersion(AppUtils.getVersionName(context)); //App的版本
      strategy.setAppPackageName(packageName); //App的包名
      // Uploads are enabled when no process name is set or it equals the package name. For
      // example, "com.x:push" against "com.x" gives false.
      strategy.setUploadProcess(processName == null || processName.equals(packageName));
      strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
        /**
         * 获取崩溃时需要附加的额外信息.
         */
        @Override
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
          // LinkedHashMap keeps the extra fields in the order they are put.
          Map<String, String> datas = new LinkedHashMap<>();
          String crashName = "UNKNOWN";
          // Crash types not matched below keep the name "UNKNOWN".
          switch (crashType) {
            case CrashReport.CrashHandleCallback.CRASHTYPE_BLOCK:
              crashName = "CRASHTYPE_BLOCK";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_ANR:
              crashName = "CRASHTYPE_ANR";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_COCOS2DX_JS:
              crashName = "CRASHTYPE_COCOS2DX_JS";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_COCOS2DX_LUA:
              crashName = "CRASHTYPE_COCOS2DX_LUA";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CRASH:
              crashName = "CRASHTYPE_JAVA_CRASH";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CATCH:
              crashName = "CRASHTYPE_JAVA_CATCH";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_NATIVE:
              crashName = "CRASHTYPE_NATIVE";
              break;
            case CrashReport.CrashHandleCallback.CRASHTYPE_U3D:
              crashName = "CRASHTYPE_U3D";
              break;
          }
          // The last login username is read at crash time and becomes the report's user id.
          String lastLoginUsername = ConfigBean.getInstance().get("sys_last_login_page_username");
          CrashReport.setUserId(lastLoginUsername);
          // Stored as the type name, a colon and the raw crash type code.
          datas.put("CrashType",crashName+":"+crashType);
          datas.put("Username", lastLoginUsername);
          datas.put("Permissions", AppUtil.getPermissionsAskMsg());
          datas.put("Language", LocaleHelper.getLocale(context).getLanguage());
          datas.put("BuildApkTime", buildApkTime);
          datas.put("BuildApkUser", buildApkUser);
          datas.put("BuildApkBranch", buildApkBranch);
          return datas;
        }

        /**
         * 设置额外的二进制数据
         */
        @Override
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
          // No extra binary data is attached.
          return null;
        }
      });
      // The server URL is set before Bugly.init so the first reports use it.
      CrashReport.setServerUrl(BuildConfigHelper.buglyServerUrl());
      Bugly.init(context, buglyKey, debug, strategy);
    }

    @Override
    public String toString() {
      return "BuglyBean Builder{" +
          ", buglyKey='" + buglyKey + '\'' +
          ", processName='" + processName + '\'' +
          ", packageName='" + packageName + '\'' +
          ", isDebug=" + debug +
          ", buildApkTime='" + buildApkTime + '\'' +
          ", buildApkUser='" + buildApkUser + '\'' +
          '}';
    }
  }
}
