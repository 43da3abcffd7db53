/*
 * Hosts web content inside a Cordova-based activity in one of four modes: an installed H5 module,
 * an external website, a page opened from another module, or a wallet page that may be posted with
 * form data. onCreate reads the intent extras and defers initCordova to the first idle moment.
 * initCordova builds and configures the web view and then binds the remote service;
 * onServiceConnected caches the remote interfaces and calls doAfterWebServiceBinding, which
 * dispatches on the mode stored in from. Module mode looks up, installs or updates the module
 * through iModule and waits for EventBus progress events before it loads the module's local file.
 * The inner clients route URL overrides, error display, titles and progress, and the options menu
 * collects page meta data with injected JavaScript to build a share request.
 */
package com.branoro.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drarezo.appbrand.AppBrandNavigation;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.hybird.CookieExtBean;
import com.drarezo.log.MLog;
import com.drarezo.share.McShareActivity;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.RxBus;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.util.WebFileHelper;
import com.drarezo.webcore.McWebView;
import com.drarezo.webcore.McWebViewChromeClient;
import com.drarezo.webcore.McWebViewClient;
import com.drarezo.webcore.McWebViewEngine;
import com.branoro.IApplication;
import com.branoro.bean.BuglyBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.mmp2.R;
import com.branoro.model.MenuInfo;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.utils.AppUtil;
import com.branoro.wallet.internal.H5WalletInfo;
import com.branoro.web.IAttachment;
import com.branoro.web.IMap;
import com.branoro.web.IModule;
import com.branoro.web.IMop;
import com.branoro.web.IPlugin;
import com.branoro.web.IServiceNo;
import com.branoro.web.McModuleWeb;
import com.branoro.web.ModuleWebLoadEvent;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IGetServiceInfoCallBack;
import com.branoro.web.inter.ICommon;

import app.share.ShareCallback;
import app.eventbus.util.StatusBarUtils;
import app.eventbus.web.WebScriptHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Implements the callbacks that page plugins call (title, floating button, status bar, exit, back,
 * logout) and listens for the remote service connection.
 */
public class ModuleWebActivity extends MideaCordovaActivity implements MideaCommonListener, McModuleWeb, WebAidlManger.ServiceConnectionListener, ICommon {
    public static final String TAG = "ModuleWebActivity";
    /**
     * Request code for the share activity; handleShareResult only acts on results that carry this
     * code.
     */
    public static final int REQUEST_SHARE = 2020;

    /**
     * Share range value that hides sharing: addMenu skips inflating the share menu when
     * mShareRange equals it.
     */
    public static final int EXTRA_SHARE_OPT_HIDE = -100;

    /**
     * Intent extra holding a color int; when present it tints the web view, the background layout
     * and the update panel, and getStatusBarColor returns it.
     */
    public static final String EXTRA_BACKGROUND_COLOR = "backgroundColor";

    /**
     * Intent extra holding a color int, applied to the loading tips text in onCreate.
     */
    public static final String EXTRA_TEXT_COLOR = "textColor";

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(com.exmidea.R.id.container)
    public RelativeLayout container;

    @BindView(R.id.goback_iv)
    public ImageView goBackButton;

    @BindView(R.id.error_layout)
    public View error;

    @BindView(R.id.background_layout)
    public CoordinatorLayout backgroundLayout;

    /**
     * Panel shown while a module is added or updated in quick-enter mode; progress events write
     * into processTv and hide the panel once state 3 arrives.
     */
    @BindView(R.id.update_module_panel)
    public View updateModulePanel;
    @BindView(R.id.loading_tv)
    public TextView loadingTipsText;
    @BindView(R.id.icon_iv)
    public ImageView iconIv;
    @BindView(R.id.process_tv)
    public TextView processTv;

    /**
     * Tapping this layout reloads the page; onReceivedError shows it together with the error view
     * for main-page URL and file errors.
     */
    @BindView(R.id.error)
    public View errorLayout;

    /**
     * 打开模式。
     * 0 模块模式
     * 1 第三方网站模式
     * 2 认证模式
     * 3 H5钱包模式
     */
    public int from = 0;//默认模块模式 0
    public String imageUrl;
    public String content;
    public String wxUrl;

    /**
     * Defaults to 2 through getIntentExtras as well; page meta data can overwrite it, and a value
     * of -1 stops sharing in onOptionsItemSelected.
     */
    public int mShareRange = 2;//-100:don't show it
    /**
     * Module identifier; a non-empty identifier extra forces mode 0, and for H5 module URLs it may
     * be derived from mUrl after binding.
     */
    public String mIdentifier;
    public String title;
    /**
     * Title reported by the web page; handlerJsResult uses it as share content when service
     * account info exists but gives no description.
     */
    public String titleWeb;
    /**
     * Path of the module's entry file, resolved against the installed module by getSDFile2 in
     * loadModuleWebInit.
     */
    public String h5File;
    /**
     * Target URL; fillInUrl rewrites it in place before loading, filling placeholders and tokens.
     */
    public String mUrl;
    /**
     * Service account id, taken from the sid extra or from the sid query parameter of matching
     * URLs; when set, getServiceInfo fetches the account for the share title.
     */
    public String serviceNoId;
    /**
     * Title used for sharing; when non-empty it replaces title in loadUrlWeb and keeps page titles
     * out of the toolbar in mode 1.
     */
    public String sharePageTitle;

    /**
     * Filled later by getServiceInfo's callback and null until then, so a share started earlier
     * relies on page meta data only.
     */
    public ServiceInfo serviceInfo;

    /**
     * Parcelable extra used in mode 3; loadUrlWeb chooses between GET and POST from it.
     */
    public H5WalletInfo h5WalletInfo;

    //window.location.search
    public static final String QUERY_PARAM_USERNAME = "$username";
    /**
     * Placeholders that fillInUrl replaces with the session token, app key, lowercase language and
     * locale string; removeTemplateParam turns token, app key and username values back into
     * placeholders before a URL is shared.
     */
    public static final String QUERY_PARAM_MAM_TOKEN = "$mam_token";
    public static final String QUERY_PARAM_APPKEY = "$base_appkey";
    public static final String QUERY_PARAM_LANGUAGE = "$language";
    public static final String QUERY_PARAM_LOCALE = "${locale}";

    /**
     * When true, the non-quick-enter path checks for updates even for modules that are not hidden.
     */
    public boolean updateCheck = false;
    /**
     * Set from the forceHideTitle extra; keeps the action bar hidden in loadUrlWeb and after each
     * received title.
     */
    public boolean mForceHideTitle = false;

    //跳转到h5页面需要调用的原生接口的时候，回调地址
    public String mH5CallbackFunction;

    public final Set<String> mCookieHostSet = new HashSet<>();

    /**
     * Set from the userAgent extra; its format string builds the user agent suffix in initCordova.
     */
    public UserAgentType userAgentType = UserAgentType.Unknown;

    /**
     * Download-complete receiver, registered after binding and unregistered in onDestroy.
     */
    public BroadcastReceiver attachmentReceiver;

    //读取页面的 meta 信息，用于分享
    public static final String FUNCTION_GET_META = "(function() {" +
            "    var metaArray = document.head.getElementsByTagName('meta'),\n" +
            "    linkArray = document.head.getElementsByTagName('link'),\n" +
            "    obj = {};\n" +
            "    for (var i = 0; i < metaArray.length; i++) {\n" +
            "        if (metaArray[i].getAttribute('name') == 'title' || metaArray[i].getAttribute('name') == 'title') {\n" +
            "            obj.title = metaArray[i].getAttribute('content');\n" +
            "        } else if (metaArray[i].getAttribute('name') == 'description') {\n" +
            "            obj.description = metaArray[i].getAttribute('content');\n" +
            "        } else if (metaArray[i].getAttribute('name') == 'shareRange') {\n" +
            "           if(metaArray[i].getAttribute('content'))\n" +
            "               obj.shareRange = metaArray[i].getAttribute('content');\n" +
            "        } else if(metaArray[i].getAttribute('name') == 'loading') {\n" +
            "               obj.loading = metaArray[i].getAttribute('content');\n" +
            "        } \n" +
            "        if(metaArray[i].getAttribute('property') == 'og:title') {\n" +
            "               obj.title = metaArray[i].getAttribute('content');\n" +
            "        } else if(metaArray[i].getAttribute('property') == 'og:url') {\n" +
            "               obj.url = metaArray[i].getAttribute('content');\n" +
            "        } else if(metaArray[i].getAttribute('property') == 'og:description') {\n" +
            "               obj.description = metaArray[i].getAttribute('content');\n" +
            "        } else if(metaArray[i].getAttribute('property') == 'og:image') {\n" +
            "               obj.shortcutIcon = metaArray[i].getAttribute('content');\n" +
            "        } \n" +
            "    }\n" +
            "    if(!obj.shortcutIcon){" +
            "       for (var i = 0; i < linkArray.length; i++) {\n" +
            "           if (linkArray[i].getAttribute('rel') == 'shortcut icon') {\n" +
            "               obj.shortcutIcon = linkArray[i].getAttribute('href');\n" +
            "           }\n" +
            "       }\n" +
            "    }\n" +
            "    obj.title = document.title;" +
            "    if(document.head.getElementsByClassName('wxUrl')&&document.head.getElementsByClassName('wxUrl')[0]){" +
            "    obj.wxUrl = document.head.getElementsByClassName('wxUrl')[0].getAttribute('content');" +
            "}" +
            "    return obj;\n" +
            "})();" +
            "\n";

    /**
     * True only for three fixed module identifiers, whose downloads go through iAttachment with
     * the page cookies instead of the generic file helper.
     */
    private boolean isSpecialWeb(String identifier) {
        return !TextUtils.isEmpty(identifier) && (
                "com.branoro.mideaemail".equals(identifier) ||
                        "com.branoro.mip.todo".equals(identifier) ||
                        "com.branoro.mip.schedule".equals(identifier));
    }

    /**
     * url标签 加上$mam_token $username 组成通用url 便于和server传参
     */
    private String removeTemplateParam(String url) {
        // Reverses the substitutions of fillInUrl so a shared link carries placeholders instead of
        // session values: with token abc and uid u1, p?username=u1&t=abc becomes
        // p?username=$username&t=$mam_token. Any exception, for instance before iApplication is
        // bound, returns the URL unchanged.
        try {
            if (TextUtils.isEmpty(url))
                return url;
            return url.replace(iApplication.getAccessToken(), QUERY_PARAM_MAM_TOKEN).replace(iApplication.getAppkey(), QUERY_PARAM_APPKEY).replace("username=" + iApplication.getLastUid(), "username=" + QUERY_PARAM_USERNAME);
        } catch (Exception e) {
            MLog.e(e);
            return url;
        }
    }

    public IModule iModule;
    public IApplication iApplication;

    public IServiceNo iServiceNo;

    public IAttachment iAttachment;
    public IMap iMap;
    public IMop iMop;
    public IPlugin iPlugin;
    public ModuleInfo moduleInfo;


    public McWebView webView;

    /**
     * Runs once, from the idle handler set in onCreate. super.init must come first because it
     * creates appView, whose view becomes webView. The view stays invisible until a load path
     * shows it, and the service is bound last, so onServiceConnected finds webView already
     * created.
     */
    public void initCordova() {
        MLog.i(TAG, "initCordova");
        progressBar.setVisibility(View.VISIBLE);

        super.init();
        webView = (McWebView) appView.getView();
        webView.setVisibility(View.INVISIBLE);
        // Installs the inner clients so URL overrides, errors, titles and progress go through the
        // classes defined below.
        webView.setWebViewClient(new ModuleWebViewClient(webView.getParentEngine()));
        webView.setWebChromeClient(new ModuleChromeClient(webView.getParentEngine()));

        if (getIntent().hasExtra(EXTRA_BACKGROUND_COLOR)) {
            webView.setBackgroundColor(getStatusBarColor());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        final WebSettings settings = webView.getSettings();

        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Fixing text zoom at 100 keeps the system font size from rescaling page text; pinch zoom
        // stays available without on-screen controls.
        settings.setTextZoom(100);
        // 缩放
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        // A null type falls back to Unknown before its format string is read.
        UserAgentType userAgentType = this.userAgentType == null ? UserAgentType.Unknown : this.userAgentType;
        String mideaUAFormat = userAgentType.getAgent();
        // The agent format receives the app version name, the current language and the package
        // name, in that order. The result is appended to the default user agent after a fixed
        // token, so the stock WebView string stays at the front.
        String mideaUA = String.format(mideaUAFormat, AppUtils.getVersionName(getContext()), LocaleHelper.getLanguage(getContext()), getPackageName());
        String userAgent = settings.getUserAgentString() + String.format("/mideaConnect %s", mideaUA);//注意java string format%的用法
        MLog.i(TAG, "ModuleWebActivity#UserAgent : %s", userAgent);
        settings.setUserAgentString(userAgent);

        settings.setLoadsImagesAutomatically(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // The floating back button is half transparent and closes the activity; showFloat and
        // hideFloat toggle its visibility.
        goBackButton.setAlpha(0.5f);

        goBackButton.setOnClickListener(v -> finish());

        // Remote debugging of web contents is turned on only for debuggable builds.
        if (AppUtils.isApkDebugable(this)) {
            enableRemoteDebugging();
        }

        errorLayout.setOnClickListener(v -> webView.reload());

        // The overflow and close toolbar actions delegate to AppBrandNavigation; the overflow
        // action passes the current wxUrl, which handlerJsResult updates.
        findViewById(R.id.action_overflow).setOnClickListener((v) -> AppBrandNavigation.actionOverflow(getActivity(), getWebView(), wxUrl, false, false, mIdentifier));

        findViewById(R.id.action_close).setOnClickListener((v) -> AppBrandNavigation.actionClose(getActivity()));

        // afterCreateView and bindService run after every setting above, because the service
        // callback may start loading at once.
        afterCreateView(getWebView());

        MLog.i(TAG, "bindService");
        WebAidlManger.bindService(this, this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableRemoteDebugging() {
        // Any exception is logged and the activity continues without debugging.
        try {
            WebView.setWebContentsDebuggingEnabled(true);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Synchronized on the activity, so concurrent callers run one after another. Order matters:
     * cookies and scan setup first, then identifier and extras resolution, then loading by mode,
     * then download handling and the service account lookup.
     */
    public synchronized void doAfterWebServiceBinding() {
        CookieExtBean.setCookiesForAcceptedDomain(this);
        try {
            iPlugin.initScan(mIdentifier);
        } catch (RemoteException e) {
            MLog.e(e);
        }
        // A module URL opened without an identifier gets one from the URL, which switches the
        // activity to module mode 0.
        if (TextUtils.isEmpty(mIdentifier) && WebHelper.isH5Module(mUrl)) {
            mIdentifier = WebHelper.getIdentifierByUrl(mUrl);
            if (!TextUtils.isEmpty(mIdentifier)) {
                from = 0;
            }
        }
        if (WebHelper.isH5Module(mUrl)) {
            try {
                JSONObject jsonObject = WebHelper.getExtraByUrl(mUrl);
                // Only URL extras with more than one key are stored. Saved extras, wrapped under
                // an extra key, are merged over them, so saved values win on duplicate keys: URL
                // {a:1,b:2} and saved {b:9,c:3} give {a:1,b:9,c:3}.
                if (jsonObject != null && jsonObject.length() > 1) {
                    //将已保存的 extra 合并到 url 的 extra 中
                    IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                    // The identifier is passed as a one-element JSON array string, for example
                    // ["com.x"].
                    String extra = iPlugin.getExtra2(String.format("[\"%s\"]", mIdentifier));
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject oldjsonObject = new JSONObject(extra);
                        JSONObject extraObject = oldjsonObject.optJSONObject("extra");
                        if (extraObject != null) {
                            Iterator<String> keys = extraObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                Object value = extraObject.opt(key);
                                jsonObject.put(key, value);
                            }
                        }
                    }
                    iPlugin.setExtraByIdentifier(mIdentifier, jsonObject.toString());
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        // Mode 0 resolves the module and modes 1 to 3 load a URL. Any other value loads nothing
        // here, but the download listener and receiver are still set up.
        switch (from) {
            case 0://模块
                handleLoadModule(mIdentifier);
                break;
            case 3://H5钱包
            case 2://Emp 打开原生模块
            case 1://第三方网站
                if (!TextUtils.isEmpty(mUrl)) {
                    if (!mUrl.contains("http") && !mUrl.contains("https") && !mUrl.contains("ftp")) {
                        if (!mUrl.startsWith("file://")) {
                            mUrl = "http://" + mUrl;
                        }
                    }
                }
                loadUrlWeb();
                break;
        }
        setSpecialDownloadListener();
        registerReceivers();

        //获取服务号信息，用于分享标题
        Observable.fromCallable(() -> {
            getServiceInfo();
            return true;
        }).doOnError(MLog::e).subscribe();
    }

    /**
     * Null passes straight through. URLs containing one of two fixed host or path markers take
     * serviceNoId from their sid parameter. Other URLs containing token, unless their host matches
     * a payment host marker, get their token parameter replaced with the session token when
     * replaceToken=1, so p?token=old&replaceToken=1 becomes p?token=<session
     * token>&replaceToken=1.
     */
    private String fillInUrl(String bareurl) throws RemoteException {
        if (bareurl != null) {
            String url = bareurl;
            if (bareurl.contains("corp.example") || bareurl.contains("articleDetail")) {
                URLParser urlParser = new URLParser(bareurl);
                if (!TextUtils.isEmpty(urlParser.getParam("sid"))) {
                    serviceNoId = urlParser.getParam("sid");
                    url = urlParser.toStringWithOutEncode();
                }
            } else {
                //认证 给自己系统认证
                if (bareurl.contains("token")) {
                    Uri uri = Uri.parse(bareurl);
                    if (!uri.getHost().contains("pay.example")) {

                        String isReplaceToken = uri.getQueryParameter("replaceToken");
                        URLParser urlParser = new URLParser(bareurl);
                        if (TextUtils.equals("1", isReplaceToken)) {
                            //跳转手机标签页面需要拼接token
                            urlParser.updateParams("token", iApplication.getAccessToken());
                        }
                        url = urlParser.toStringWithOutEncode();
                    }
                }
            }
            //占位符按原始url判断，在处理后的url上替换
            if (bareurl.contains(QUERY_PARAM_USERNAME)) {
                // Example: a=$username&l=$language with uid u1 and language ZH yields a=u1&l=zh.
                url = url.replace(QUERY_PARAM_USERNAME, iApplication.getLastUid());
            }
            if (bareurl.contains(QUERY_PARAM_MAM_TOKEN)) {
                url = url.replace(QUERY_PARAM_MAM_TOKEN, iApplication.getAccessToken());
            }

            if (bareurl.contains(QUERY_PARAM_APPKEY)) {
                url = url.replace(QUERY_PARAM_APPKEY, iApplication.getAppkey());
            }

            if (bareurl.contains(QUERY_PARAM_LANGUAGE)) {
                //language 转为小写
                url = url.replace(QUERY_PARAM_LANGUAGE, LocaleHelper.getLanguage(this).toLowerCase());
            }

            if (bareurl.contains(QUERY_PARAM_LOCALE)) {
                // The locale placeholder receives Locale.toString, in a form such as zh_CN.
                url = url.replace(QUERY_PARAM_LOCALE, LocaleHelper.getLocale(getContext()).toString());
            }
            bareurl = url;
        }
        // Every non-null result passes through addFlavorTokenForWeb, whose body here returns its
        // input unchanged.
        return addFlavorTokenForWeb(bareurl);
    }

    @McAspect
    private String addFlavorTokenForWeb(String bareurl) {
        return bareurl;
    }

    /**
     * Empty body annotated with McAspect; onCreate calls it before the layout is set.
     */
    @McAspect
    public void clickModuleRecord(){

    }

    /**
     * Expands mUrl and then decides toolbar visibility. A missing title outside mode 1, or a
     * forced hide, hides the bar, except that mode 0 with module info and no forced hide shows the
     * module name. Loading then uses mUrl in modes 0 to 2, or the wallet info in mode 3.
     */
    private void loadUrlWeb() {
        if (!TextUtils.isEmpty(sharePageTitle)) {
            title = sharePageTitle;
        }
        try {
            // A remote failure leaves mUrl as it was, and loading continues.
            mUrl = fillInUrl(mUrl);
        } catch (RemoteException e) {
            MLog.e(e);
        }
        if ((TextUtils.isEmpty(title) && from != 1) || mForceHideTitle) {
            ModuleInfo module = moduleInfo;
            if (from == 0 && module != null && !mForceHideTitle) {
                title = module.getName();
                getSupportActionBar().show();
                setToolbarTitle(title);
            } else {
                getSupportActionBar().hide();
            }
        } else {
            getSupportActionBar().show();
            setToolbarTitle(title);
        }
        // Rebuilds the options menu so the share item matches mShareRange.
        invalidateOptionsMenu();

        switch (from) {
            case 0:
            case 1:
            case 2://emp 打开模块
                // An empty URL shows a toast and closes the activity instead of loading a blank
                // page.
                if (!TextUtils.isEmpty(mUrl)) {
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(mUrl);
                } else {
                    ToastUtils.showShort(this, R.string.mc_hit_url_empty);
                    exit();
                }
                break;
            case 3://H5钱包
                // A wallet page is fetched by GET, or posted with its parameter data, depending on
                // the wallet info.
                if (h5WalletInfo.isGetRequest()) {
                    loadUrl(h5WalletInfo.getUrl());
                } else {
                    webView.postUrl(h5WalletInfo.getUrl(), h5WalletInfo.getParamData());
                }
                webView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 监控，模块打开+1
     */
    private void monitor(ModuleInfo module) {
        //monitor 耗时操作放到线程中
        Observable.fromCallable(() -> {
            try {
                return iModule.increaseCount(module);
            } catch (Exception e) {
                return 0;
            }
        }).subscribeOn(Schedulers.io()).subscribe((count) -> {
            try {
                iMop.h5Action("login", module.getIdentifier(), module.getName(), module.getVersion(), count <= 1);
            } catch (Exception e) {
                MLog.e(e);
            }
        });
    }

    /**
     * Returns true when the URL was handled natively and the WebView must not load it, false to
     * let it load. Checks run in order: the widget prefix; then, for http, file or scheme-less
     * URLs without a scheme query parameter, the mc_ keywords, tel: and sms:; every other URL goes
     * to an external intent.
     */
    private boolean overrideUrlLoading(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // mcwidgetidentifier:<identifier>
            if (url.toLowerCase().startsWith("mcwidgetidentifier:")) {
                // Splits on colons, so mcwidgetidentifier:com.a.b gives com.a.b; without a value
                // the URL is left to the WebView.
                String[] strings = url.split(":");
                String param = strings.length >= 2 ? strings[1] : null;
                if (TextUtils.isEmpty(param)) {
                    return false;
                }
                WebHelper.intent(this).identifier(param).from(0).start();
                // After the module is launched, the page is told through its success function.
                WebScriptHelper.evaluate(webView, "mcWidgetIdentifierSucceed('Succeed')", o -> MLog.i("mcwidgetidentifier" + o));
                return true;
            }
            if (TextUtils.isEmpty(scheme) || scheme.startsWith("http") || scheme.startsWith("file")) {
                //无scheme，链接中带有exit，关闭当前Activity.
                if (TextUtils.isEmpty(uri.getQueryParameter("scheme"))) {
                    if (url.toLowerCase().contains("mc_exit") || url.toLowerCase().contains("mc_close")) {
                        exit();
                        return true;
                    }
                    //内嵌文件预览
                    if (url.toLowerCase().contains("mc_open_file")) {
                        try {
                            // The file id is everything after the keyword and one separator
                            // character, so ...?mc_open_file=123 gives 123. A failure is logged,
                            // but the URL is still consumed.
                            String fileId = url.substring(url.indexOf("mc_open_file") + "mc_open_file".length() + 1);
                            iAttachment.downloadFile1(fileId);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        return true;
                    }

                    //jump widget
                    if (url.toLowerCase().contains("mc_widget_identifier")) {
                        try {
                            // The service parses the URL's extras into JSON; an absent key makes
                            // optString return an empty identifier.
                            JSONObject jsonObject = new JSONObject(iPlugin.getUrlExtras(url));
                            String mcWidgetIdentifier = jsonObject.optString("mc_widget_identifier");
                            WebHelper.intent(this).identifier(mcWidgetIdentifier).from(0).start();
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        return true;
                    }

                    // Matched anywhere in the URL, not as a scheme, and reached only for http,
                    // file or scheme-less URLs; a real tel: URL has its own scheme and takes the
                    // external branch.
                    if (url.contains("tel:")) {
                        //拨打电话
                        try {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        return true;
                    } else if (url.contains("sms:")) {
                        //发送短信：
                        try {
                            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        return true;
                    }

                    // Ordinary web links fall through here and load in the WebView.
                    return false;
                }
            }
            // The app's own scheme opens directly. Any other scheme is resolved to an app and
            // opens only after the user confirms a dialog naming both apps. If no app resolves,
            // nothing opens, but the URL is still consumed.
            if (TextUtils.equals(scheme, getString(R.string.url_scheme))) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = intent.resolveActivity(getPackageManager());
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            String appName = AppUtils.getAppName(getContext());
                            CharSequence targetAppName = packageInfo.applicationInfo.loadLabel(getPackageManager());
                            String tips = getString(R.string.mc_open_scheme_app_tips_format, appName, targetAppName);
                            new AlertDialog.Builder(getContext())
                                    .setMessage(tips)
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> startActivity(intent))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Generic download path for modules that are not special; passes the page's original URL, the
     * file URL and the MIME type to WebFileHelper.
     */
    @McAspect
    private void downloadFile(String url, String userAgent, String contentDisposition, String mimeType) {
        WebFileHelper.downloadFile(getActivity(), webView.getOriginalUrl(), url, mimeType);
    }

    /**
     * Downloads from the three special modules go to iAttachment together with the cookies stored
     * for that URL and its content disposition; all other downloads use downloadFile.
     */
    private void setSpecialDownloadListener() {
        //要处理下载
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (isSpecialWeb(mIdentifier)) {
                String cookie = CookieManager.getInstance().getCookie(url);
                try {
                    iAttachment.downloadFile(url, cookie, contentDisposition);
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            } else {
                downloadFile(url, userAgent, contentDisposition, mimeType);
            }
        });
    }

    /**
     * Runs after binding, so the receiver is built with the bound iAttachment; onDestroy
     * unregisters it.
     */
    private void registerReceivers() {
        MLog.d("Module web registerReceivers");
        //监听下载广播
        attachmentReceiver = new AttachmentBroadcastReceiver(iAttachment);
        registerReceiver(attachmentReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Runs on the UI thread after handleLoadModule has set moduleInfo. Type 1 modules are added
     * only when autoAdd is set and they are not favorites, and otherwise load. With quick enter,
     * other types are added, installed or updated through the panel, or else loaded. Without quick
     * enter, a hidden module or updateCheck triggers an update check.
     */
    private void loadModule() {
        runOnUiThread(() -> {
            try {
                if (ModuleUIHelper.checkModule(ModuleWebActivity.this, moduleInfo, true)) {
                    if (moduleInfo.getModType() == 1) {
                        boolean autoAdd = getIntent().getBooleanExtra("autoAdd", false);
                        if (autoAdd && !moduleInfo.isFavorite()) {
                            updateModuleV5(moduleInfo, true);
                        } else {
                            loadModuleWeb(moduleInfo);
                        }
                    } else {
                        if (BuildConfigHelper.fH5QuickEnter()) {
                            boolean autoAdd = getIntent().getBooleanExtra("autoAdd", false);
                            if (autoAdd && !moduleInfo.isFavorite()) {
                                updateModuleV5(moduleInfo, true);
                            } else if (!iModule.isExits(moduleInfo)) {
                                updateModuleV5(moduleInfo, false);
                            } else if (moduleInfo.isUpdatable()) {
                                updateModuleV5(moduleInfo, false);
                            } else {
                                loadModuleWeb(moduleInfo);
                            }
                        } else {
                            // Loads at once only when the module is installed and has no update;
                            // otherwise it updates directly on Wi-Fi, or asks through
                            // showUpdateDialog on other networks.
                            if (moduleInfo.isHidden() || updateCheck) {    //需要更新模块
                                if (!moduleInfo.isUpdatable() && iModule.isExits(moduleInfo))
                                    loadModuleWeb(moduleInfo);
                                else {
                                    if (NetworkUtils.isWifiConnected(this))
                                        iModule.update(moduleInfo);
                                    else
                                        showUpdateDialog();
                                }
                            } else {
                                loadModuleWeb(moduleInfo);
                            }
                        }
                    }
                } else {
                    // A failed module check clears the stored plugin extras.
                    iPlugin.setExtraNull();
                }
            } catch (RemoteException e) {
                MLog.e(e);
            }
        });
    }

    /**
     * Counts the open first. Platform 4 modules go to a proxy activity named by the package plus
     * .ModuleProxy, with the module's index.js path, and this activity finishes even if that
     * launch fails. Otherwise type 0 loads the installed file, type 1 its foreign URL, and any
     * other type opens an external app.
     */
    private void loadModuleWeb(ModuleInfo moduleInfo) {
        monitor(moduleInfo);

        if (moduleInfo.getPlatform() == 4) {
            try {
                Intent intent = new Intent(getPackageName()+ ".ModuleProxy");
                intent.putExtra("pageName", mIdentifier);
                String mIndexPath =  WebAidlManger.getInterface().getIModule().getSDFile2(mIdentifier, "/index.js");
                intent.putExtra("url", mIndexPath);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                MLog.e(e);
            }
            finish();
            return;
        } else {
            runOnUiThread(() -> {
                setToolbarTitle(moduleInfo.getName());

                switch (moduleInfo.getModType()) {
                    case 0:
                        loadModuleWebInit(moduleInfo.getIdentifier());
                        break;
                    case 1:
                        mUrl = moduleInfo.getForeignUrl();
                        loadUrlWeb();
                        webView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ModuleUIHelper.callForeignApp(ModuleWebActivity.this, moduleInfo);
                        break;
                }
            });
        }
    }

    /**
     * Loads the h5File entry of the installed module, or closes when the module is not installed.
     */
    private void loadModuleWebInit(String identifier) {
        try {
            if (iModule.isExits(moduleInfo)) {
                loadUrl(WebAidlManger.getInterface().getIModule().getSDFile2(identifier, h5File));
                webView.setVisibility(View.VISIBLE);
            } else {
                exit();
            }
        } catch (RemoteException e) {
            MLog.e(e);
        }
    }


    /**
     * The buttons depend on whether a copy is installed. With one, the user may enter the current
     * copy or update it; without one, cancel closes the activity and install starts the download,
     * whose progress events then load the page.
     */
    private void showUpdateDialog() {
        runOnUiThread(() -> {
            boolean exists = ModuleBean.getInstance(getContext()).isExits(moduleInfo);

            new AlertDialog.Builder(getContext())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.app_update_no_wifi_tips)
                    .setNegativeButton(exists ? R.string.app_update_dialog_enter : R.string.cancel
                            , (d, w) -> {
                                if (exists)
                                    loadModuleWeb(moduleInfo);
                                else
                                    finish();
                            })
                    .setPositiveButton(exists ? R.string.update : R.string.install
                            , (d, w) -> {
                                try {
                                    iModule.update(moduleInfo);
                                } catch (RemoteException e) {
                                    MLog.e(e);
                                }
                            })
                    .show();
        });
    }

    /**
     * Hides the tips text so that only the panel reports progress.
     */
    private void showUpdateModulePanel() {
        updateModulePanel.setVisibility(View.VISIBLE);
        loadingTipsText.setVisibility(View.GONE);
        if (moduleInfo != null) {
            GlideUtil.loadModuleIcon(iconIv, moduleInfo.getIcon());
            processTv.setText(R.string.waiting);
        }
    }

    /**
     * isAdd adds the module; otherwise an update starts unless the module is already busy. Remote
     * failures are logged and the panel stays visible.
     */
    private void updateModuleV5(ModuleInfo module, boolean isAdd) {
        showUpdateModulePanel();
        try {
            if (isAdd)
                iModule.add(module);
            else {
                if (!module.isBusy()) {//模块没有在更新
                    iModule.update(module);
                }
            }
        } catch (RemoteException e) {
            MLog.e(e);
        }
    }

    /**
     * Reloads the local entry file when the current module's files changed; events for other
     * modules are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        if (moduleInfo != null && event.getModule() != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            loadingTipsText.setVisibility(View.GONE);
            loadModuleWebInit(moduleInfo.getIdentifier());
        }
    }

    /**
     * State 3 loads the module. States 2 and 6, and in quick-enter mode also 1, map to fixed
     * texts. Any other state shows the percentage: progress 42 appends 42% to the loading label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        //更新，只更新当前的web
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModuleId())) {
            if (BuildConfigHelper.fH5QuickEnter()) {
                if (event.getState() == 3) {
                    updateModulePanel.setVisibility(View.GONE);
                    loadModuleWeb(moduleInfo);
                } else {
                    if (event.getState() == 2) {
                        processTv.setText(R.string.app_installing);
                    } else if (event.getState() == 6) {
                        processTv.setText(R.string.waiting);
                    } else if (event.getState() == 1) {
                        processTv.setText(R.string.tips_load_fail);
                    } else {
                        processTv.setText(getString(R.string.p_web_loading_process) + event.getProgress() + "%");
                    }
                }
            } else {
                if (event.getState() == 3) {
                    loadModuleWeb(moduleInfo);
                } else {
                    if (event.getState() == 2) {
                        loadingTipsText.setText(R.string.app_installing);
                        loadingTipsText.setVisibility(View.VISIBLE);
                    } else if (event.getState() == 6) {
                        loadingTipsText.setText(R.string.waiting);
                        loadingTipsText.setVisibility(View.VISIBLE);
                    } else {
                        loadingTipsText.setText(getString(R.string.downloading) + event.getProgress() + "%");
                        loadingTipsText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A failed update of the current module closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        //更新，只更新当前的web
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            finish();
        }
    }

    /**
     * Pushes the event's location JSON into the page by calling the page's update function through
     * appView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        MLog.d("locationing ModuleWebActivity onEvent UpdatingMapLocationEvent " + AppUtil.getProcessName());
        if (event != null && appView != null) {
            appView.sendJavascript("javascript:mideaUpdateLocation(" + event.getJsonObject() + ")");
        }
    }

    /**
     * Exceptions, such as those thrown before initCordova has created webView, are logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
       try{
           webView.reload();
       }catch (Exception e){
           MLog.e(e);
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlKickedEvent event) {
        //被踢下线
        finish();
    }

    /**
     * Returns the assets of the current Resources object instead of those of the base context.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Only switches between modes 1 and 2: isForward true gives 2, false gives 1, and modes 0 and
     * 3 stay unchanged.
     */
    @Override
    public void setFrom(boolean isForward) {
        if (from == 1 || from == 2) {
            if (isForward) {
                from = 2;
            } else {
                from = 1;
            }
        }
    }

    /**
     * The activity closes even when the remote logout throws.
     */
    @Override
    public void logout() {
        try {
            iApplication.logout();
        } catch (RemoteException e) {
            MLog.e(e);
        }
        finish();
    }

    /**
     * Posts finish to the UI thread, so plugin calls from other threads can close the page.
     */
    @Override
    public void exit() {
        runOnUiThread(() -> finish());
    }

    @Override
    public void showMenu() {
        //android 用不到
        MLog.d(TAG, "showMenu");
    }

    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtils.setColor(this, color);
    }

    /**
     * Returns the color from the intent when present, else the superclass default.
     */
    @Override
    public int getStatusBarColor() {
        return getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, super.getStatusBarColor());
    }

    /**
     * Float and title toggles post to the UI thread, so plugin calls from other threads can use
     * them.
     */
    @Override
    public void showFloat() {
        runOnUiThread(() -> goBackButton.setVisibility(View.VISIBLE));

    }

    @Override
    public void hideFloat() {
        runOnUiThread(() -> goBackButton.setVisibility(View.GONE));
    }

    @Override
    public void hideTitle() {
        runOnUiThread(() -> getSupportActionBar().hide());
    }

    @Override
    public void showTitle() {
        runOnUiThread(() -> getSupportActionBar().show());
    }

    /**
     * Packs the collected share fields into an implicit intent named by the package plus .share.
     * Session values in the page URL are turned back into placeholders first. The result comes
     * back through onActivityResult under REQUEST_SHARE.
     */
    private void share() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("wxUrl", wxUrl);
        bundle.putString("sid", serviceNoId);
        bundle.putString("sharePageTitle", sharePageTitle);
        bundle.putInt("shareRange", mShareRange);
        bundle.putString("url", removeTemplateParam(webView.getUrl()));

        Intent intent = new Intent(getPackageName() + ".share");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * Share results are handled before the superclass sees the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleShareResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a close button at the start of the toolbar, 40dp wide and full height, tinted with the
     * theme's action bar icon color. Unlike the navigation button, which walks back through web
     * history via goBack, it finishes the activity at once.
     */
    @Override
    public void initActionbar(@NonNull Toolbar toolbar) {
        super.initActionbar(toolbar);
        AppCompatImageButton closeButton = new AppCompatImageButton(getContext(), null, com.exmidea.R.attr.toolbarNavigationButtonStyle);
        closeButton.setImageResource(R.drawable.ic_chat_org_close);
        closeButton.setColorFilter(ResUtils.getAttrColor(getContext(), com.exmidea.R.attr.actionbarIconColor), PorterDuff.Mode.SRC_IN);
        closeButton.setOnClickListener(v -> finish());

        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(SizeUtils.dp2px(getContext(), 40), -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        toolbar.addView(closeButton, layoutParams);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Reads the extras before anything uses them, hides the title until a load path shows it, and
     * defers initCordova to the first idle moment of the main thread; returning false removes the
     * idle handler, so it runs once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i(TAG, "onCreate");

        clickModuleRecord();
        setContentView(R.layout.activity_module_web);
        ButterKnife.bind(this);

        // The background color extra also tints the layout and the update panel so they match the
        // web view.
        if (getIntent().hasExtra(EXTRA_BACKGROUND_COLOR)) {
            backgroundLayout.setBackgroundColor(getStatusBarColor());
            updateModulePanel.setBackgroundColor(getStatusBarColor());
        }

        if (getIntent().hasExtra(EXTRA_TEXT_COLOR)) {
            loadingTipsText.setTextColor(getIntent().getIntExtra(EXTRA_TEXT_COLOR, androidx.core.content.ContextCompat.getColor(this, com.exmidea.R.color.M06)));
        }

        getIntentExtras();

        getNavigationButton().setOnClickListener(v -> goBack());
        hideTitle();
        Looper.myQueue().addIdleHandler(() -> {//主线程空闲时初始化 Cordova
            initCordova();
            return false;
        });
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Restores the keys that onSaveInstanceState writes; from is stored as a Serializable Integer
     * and read back with getInt.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIdentifier = savedInstanceState.getString("identifier");
        from = savedInstanceState.getInt("from");
        mUrl = savedInstanceState.getString("url");
        title = savedInstanceState.getString("title");
        content = savedInstanceState.getString("content");
        imageUrl = savedInstanceState.getString("imageUrl");
        mShareRange = savedInstanceState.getInt("shareRange");
        serviceNoId = savedInstanceState.getString("sid");
    }

    /**
     * The identifier wins over the from extra: any non-empty identifier forces module mode 0.
     */
    public void getIntentExtras() {
        from = getIntent().getIntExtra("from", 0);
        mIdentifier = getIntent().getStringExtra("identifier");
        if (!TextUtils.isEmpty(mIdentifier))
            from = 0;
        mUrl = getIntent().getStringExtra("url");

        title = getIntent().getStringExtra("title");

        h5File = getIntent().getStringExtra("h5File");

        content = getIntent().getStringExtra("content");
        imageUrl = getIntent().getStringExtra("imageUrl");

        mShareRange = getIntent().getIntExtra("shareRange", 2);//mShareRange 默认为2
        // The hide value triggers a menu rebuild, so addMenu leaves the share item out.
        if (mShareRange == EXTRA_SHARE_OPT_HIDE) {
            mShareRange = EXTRA_SHARE_OPT_HIDE;
            supportInvalidateOptionsMenu();
        }

        serviceNoId = getIntent().getStringExtra("sid");
        sharePageTitle = getIntent().getStringExtra("sharePageTitle");

        h5WalletInfo = getIntent().getParcelableExtra("h5WalletInfo");

        // Without this extra, userAgentType keeps its Unknown default.
        if (getIntent().hasExtra("userAgent")) {
            userAgentType = (UserAgentType) getIntent().getSerializableExtra("userAgent");
        }

        updateCheck = getIntent().getBooleanExtra("updateCheck", false);
        mForceHideTitle = getIntent().getBooleanExtra("forceHideTitle", false);

        // The key's presence alone removes the elevation; on Lollipop and later the toolbar's own
        // elevation is also set to zero.
        if (getIntent().hasExtra("disableToolbarElevation")) {
            disableToolbarElevation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getToolbar() != null) {
                    getToolbar().setElevation(0);
                }
            }
        }
    }

    /**
     * Does nothing without a service id. The AIDL callback arrives on a binder thread, so it
     * stores the account and its title for the current locale there, and posts the toolbar and
     * menu work to the UI thread.
     */
    public void getServiceInfo() throws RemoteException {
        if (!TextUtils.isEmpty(serviceNoId)) {
            iServiceNo.fetchSubscribe(serviceNoId, new IGetServiceInfoCallBack.Stub() {
                @Override
                public void callBack(ServiceInfo serviceInfo) throws RemoteException {
                    ModuleWebActivity.this.serviceInfo = serviceInfo;
                    if (serviceInfo != null) {
                        Locale locale = LocaleHelper.getLocale(getAppContext());
                        sharePageTitle = ModuleWebActivity.this.serviceInfo.getServiceTitle(locale.toString());
                        runOnUiThread(() -> {
                            setToolbarTitle(sharePageTitle);

                            if (!TextUtils.isEmpty(sharePageTitle)) {
                                getSupportActionBar().show();
                            }
                                invalidateOptionsMenu();
                        });

                    }
                }
            });
        }
    }

    /**
     * The keys written here must match those read in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("identifier", mIdentifier);
        outState.putSerializable("from", from);
        outState.putString("url", mUrl);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("imageUrl", imageUrl);
        outState.putInt("shareRange", mShareRange);
        outState.putString("sid", serviceNoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A callback script set while another screen was in front runs once when this page
        // resumes, and is then cleared.
        if (!TextUtils.isEmpty(mH5CallbackFunction)) {
            WebScriptHelper.evaluate(webView, mH5CallbackFunction, o -> MLog.d("H5CallbackFunction callback"));
            mH5CallbackFunction = null;
        }
    }

    /**
     * The stored script runs on the next onResume.
     */
    public void setH5CallbackFunction(String mH5CallbackFunction) {
        this.mH5CallbackFunction = mH5CallbackFunction;
    }

    /**
     * Removes the connection listener before the teardown steps. The module is refreshed, then the
     * receiver, shake detection and location updates are stopped; an exception in that block skips
     * the steps after it.
     */
    @Override
    public void onDestroy() {
        MLog.i(TAG, "onDestroy");
        WebAidlManger.unregisterServiceConnectionListener(this);
        if (iModule != null) {
            try {
               iModule.refreshModule(moduleInfo);
            } catch (RemoteException e) {
                MLog.e(e);
            }
        }
        try {
            if (attachmentReceiver != null) {
                unregisterReceiver(this.attachmentReceiver);
            }
            if (iPlugin != null) {
                iPlugin.shakeStop();
            }
            if (iMap != null) {
                iMap.stopUpdatingLocation();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        super.onDestroy();
    }

    /**
     * An empty identifier shows an error and closes the activity. Otherwise the module is looked
     * up on an IO thread, which also sets moduleInfo, and the result is observed on the main
     * thread until ON_DESTROY. A missing or deprecated module clears the extras and shows a
     * non-cancelable no-permission dialog; any other module goes to loadModule.
     */
    public void handleLoadModule(final String identifer) {
        if (TextUtils.isEmpty(identifer)) {
            ToastUtils.showShort(this, R.string.module_param_error);
            finish();
            return;
        }

        Observable.fromCallable(() -> {
            ModuleInfo queryModule = iModule.getWidget(identifer);
            moduleInfo = queryModule;
            return queryModule == null || queryModule.isDeprecated();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> runOnUiThread(() -> loadingTipsText.setText(R.string.get_module_widgets)))
                .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((noModule) -> {
                    if (noModule) {
                        iPlugin.setExtraNull();
                        ModuleUIHelper.NoPermissionDialog dialog = ModuleUIHelper.NoPermissionDialog.newInstance(true);
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager());
                    } else {
                        loadModule();
                    }
                }, MLog::e);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMenu(menu);
        return true;
    }

    /**
     * Clears the menu first so repeated invalidations do not stack items; the share menu is added
     * unless sharing is hidden.
     */
    @McAspect
    private void addMenu(Menu menu) {
        menu.clear();
        if (mShareRange != EXTRA_SHARE_OPT_HIDE) {
            getMenuInflater().inflate(R.menu.service_detail, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs FUNCTION_GET_META, which gathers title, description, share range, loading flag,
        // Open Graph url and image, a shortcut icon fallback and the wxUrl element into one
        // object; after parsing, sharing goes ahead unless the range is -1.
        if (item.getItemId() == R.id.action_more) {
            //获取一些meta信息
            WebScriptHelper.evaluate(webView, FUNCTION_GET_META, s -> {
                handlerJsResult(s, () -> {
                    if (mShareRange != -1) {
                        share();
                    }
                });
            });
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * An empty result does nothing, not even the runnable; otherwise the runnable runs from
     * finally, even when parsing fails. A loading value of 1 only shows a toast. Title precedence
     * is page meta, then the defTitle extra, then the service account, then the WebView title; the
     * icon falls back to the service icon.
     */
    public void handlerJsResult(String json, final Runnable runnable) {
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                WebMetaInfo webMetaInfo = gson.fromJson(json, WebMetaInfo.class);
                if (webMetaInfo.loading != 1) {
                    wxUrl = webMetaInfo.wxUrl;
                    if (!TextUtils.isEmpty(webMetaInfo.title))
                        title = webMetaInfo.title;
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("defTitle"))) {
                        if (TextUtils.isEmpty(title)) {
                            title = getIntent().getStringExtra("defTitle");
                        }
                    }

                    if (!TextUtils.isEmpty(webMetaInfo.description))
                        content = webMetaInfo.description;
                    if (!TextUtils.isEmpty(webMetaInfo.shortcutIcon))
                        imageUrl = webMetaInfo.shortcutIcon;
                    // Integer.MIN_VALUE marks a missing meta value, so an explicit range such as 0
                    // or -1 still replaces mShareRange.
                    if (webMetaInfo.shareRange != Integer.MIN_VALUE)
                        mShareRange = webMetaInfo.shareRange;

                    if (serviceInfo != null) {
                        if (TextUtils.isEmpty(imageUrl))
                            imageUrl = serviceInfo.getIcon();

                        if (TextUtils.isEmpty(title))
                            title = serviceInfo.getTitle();

                        // The account title replaces sharePageTitle whenever account info exists,
                        // and the page title fills in for an empty description.
                        sharePageTitle = serviceInfo.getTitle();
                        //服务号没有简介
                        if (TextUtils.isEmpty(content))
                            content = titleWeb;
                    }
                    if (TextUtils.isEmpty(title))
                        title = webView.getTitle();

                } else {
                    ToastUtils.showShort(this, R.string.loading);
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                runnable.run();
            }
        }
    }

    /**
     * Only successful share results with data reach the parser. A chosen menu item is serialized
     * to JSON and passed to the page's onOptionsItemSelected function, and a reload request
     * reloads the view.
     */
    public void handleShareResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK && intent != null) {
            McShareActivity.parseResult(intent, new ShareCallback() {
                @Override
                public void onOptionsItemSelected(@Nullable MenuInfo menuInfo) {
                    WebScriptHelper.evaluate(webView, String.format("onOptionsItemSelected(%s)", new Gson().toJson(menuInfo)), null);
                }

                @Override
                public void onReload() {
                    webView.reload();
                }
            });
        }
    }

    /**
     * Before KitKat the script runs as a javascript: URL, and resultCallback is never called.
     */
    @Override
    public void evaluateJavascript(String javascript, ValueCallback<String> resultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, resultCallback);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Caches every remote interface, then starts loading only when the web view has no URL yet, so
     * reconnecting while a page is shown does not load it again.
     */
    @Override
    public void onServiceConnected() {
        MLog.i(TAG, "onServiceConnected");
        iModule = WebAidlManger.getInterface().getIModule();
        iApplication = WebAidlManger.getInterface().getIApplication();
        iServiceNo = WebAidlManger.getInterface().getIServiceNo();
        iAttachment = WebAidlManger.getInterface().getIAttachment();
        iMap = WebAidlManger.getInterface().getIMap();
        iMop = WebAidlManger.getInterface().getIMop();
        iPlugin = WebAidlManger.getInterface().getIPlugin();
        //尚未加载页面时才开始加载
        if (TextUtils.isEmpty(webView.getUrl()))
            doAfterWebServiceBinding();
    }

    @Override
    public void onServiceDisconnected() {
        MLog.i(TAG, "onServiceDisconnected");
    }

    @Override
    @McAspect
    public Object onMessage(final String id, Object message) {
        return super.onMessage(id, message);
    }

    /**
     * errorOccurred records whether the current page hit a displayed error; it is reset at each
     * page start and read at page finish.
     */
    public class ModuleWebViewClient extends McWebViewClient {
        public boolean errorOccurred = false;

        public ModuleWebViewClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Handled URLs stop here; others go to the superclass with their placeholders filled in. A
         * remote failure while filling returns true, so that URL is not loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("overrideUrlLoading:" + url);

            try {
                return overrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, fillInUrl(url));
            } catch (RemoteException e) {
                MLog.e(e);
            }
            return true;
        }

        /**
         * Any certificate error cancels the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            RxBus.getDefault().post(new ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_START));
            errorOccurred = false;
            error.setVisibility(View.GONE);
        }

        /**
         * On finish the error layout is hidden unless onReceivedError flagged this page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            hideTipsDialog();
            super.onPageFinished(view, url);
            RxBus.getDefault().post(new ModuleWebLoadEvent(ModuleWebLoadEvent.ACTION.PAGE_FINISH));
            if (!errorOccurred)
                errorLayout.setVisibility(View.GONE);
        }

        /**
         * Only bad-URL and file error codes count, and only when the failing URL is the one the
         * view is showing; other codes and failures of other URLs leave the page as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            boolean hasError = false;
            switch (errorCode) {
                case android.webkit.WebViewClient.ERROR_BAD_URL:
                case android.webkit.WebViewClient.ERROR_FILE:
                case android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND:
                    hasError = true;
                    break;
            }
            if (TextUtils.equals(failingUrl, view.getUrl()) && hasError) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorOccurred = true;
                runOnUiThread(() -> {
                    errorLayout.setVisibility(View.VISIBLE);
                    error.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    public class ModuleChromeClient extends McWebViewChromeClient {

        public ModuleChromeClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        /**
         * Title handling depends on the mode. Mode 0 stores the title and shows it only for type 1
         * modules when it is not just the URL. Mode 3 leaves it to the superclass. Modes 1 and 2
         * store it for sharing, and mode 1 shows it only when neither an intent title nor a share
         * title exists.
         */
        @Override
        public void onReceivedTitle(WebView view, String finalTitle) {
            switch (from) {
                case 0:
                    titleWeb = finalTitle;
                    ModuleInfo moduleInfo = ModuleWebActivity.this.moduleInfo;
                    if (moduleInfo != null && moduleInfo.getModType() == 1 && !TextUtils.isEmpty(finalTitle) && !finalTitle.equals(view.getUrl())) {
                        setToolbarTitle(finalTitle);
                    }
                    if (mForceHideTitle)
                        getSupportActionBar().hide();
                    break;
                case 3://H5钱包的模式不需要改标题
                    super.onReceivedTitle(view, finalTitle);
                    break;
                default:
                    //titleWeb 用作分享内容
                    titleWeb = finalTitle;
                    if (!TextUtils.isEmpty(titleWeb) && TextUtils.isEmpty(title) && from == 1 && TextUtils.isEmpty(sharePageTitle)) {
                        setToolbarTitle(finalTitle);
                        if (!TextUtils.isEmpty(titleWeb))
                            getSupportActionBar().show();
                        invalidateOptionsMenu();
                    }
                    if (mForceHideTitle)
                        getSupportActionBar().hide();
                    break;
            }
        }

        /**
         * Registers the view with the JavaScript monitor on every update; progress 100 hides the
         * bar, and lower values set the bar and make it visible again.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            BuglyBean.setJavascriptMonitor(view);
            super.onProgressChanged(view, progress);
            // 设置加载进度
            try {
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                    if (!progressBar.isShown()) {
                        // 从不可见状态变为可见状态
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }


    /**
     * Walks back through the appView history and closes the activity when none is left.
     */
    @Override
    public void goBack() {
        runOnUiThread(() -> {
            if (!appView.backHistory()) {
                exit();
            }
        });
    }

    /**
     * Gson target for the result of the meta script; shareRange starts at Integer.MIN_VALUE so a
     * missing field can be told apart from a real value, and loading equal to 1 makes
     * handlerJsResult show a toast instead of updating fields.
     */
    public static class WebMetaInfo implements Serializable {
        public String title;
        public String wxUrl;
        public String description;
        public String shortcutIcon;
        public int loading;
        //未设置时为 Integer.MIN_VALUE
        public int shareRange = Integer.MIN_VALUE;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWxUrl() {
            return wxUrl;
        }

        public void setWxUrl(String wxUrl) {
            this.wxUrl = wxUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getShortcutIcon() {
            return shortcutIcon;
        }

        public void setShortcutIcon(String shortcutIcon) {
            this.shortcutIcon = shortcutIcon;
        }

        public int getLoading() {
            return loading;
        }

        public void setLoading(int loading) {
            this.loading = loading;
        }

        public int getShareRange() {
            return shareRange;
        }

        public void setShareRange(int shareRange) {
            this.shareRange = shareRange;
        }
    }

    /**
     * Draws the drawable over the web content as the view's foreground.
     */
    @Override
    public void showWaterMark(android.graphics.drawable.Drawable drawable) {
        webView.setForeground(drawable);
    }

    /**
     * Holds the IAttachment passed in at registration. For each completed download it asks the
     * service whether the id is one of its own and, if so, has it query the status; a missing id
     * reads as 0.
     */
    public static class AttachmentBroadcastReceiver extends android.content.BroadcastReceiver {
        public final IAttachment mIAttachment;

        public AttachmentBroadcastReceiver(IAttachment mIAttachment) {
            this.mIAttachment = mIAttachment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (mIAttachment.isValidDownloadId(downloadId)) {
                    mIAttachment.queryDownloadStatus(downloadId);
                }
            } catch (RemoteException e) {
                MLog.e(e);
            }
        }
    }
}
