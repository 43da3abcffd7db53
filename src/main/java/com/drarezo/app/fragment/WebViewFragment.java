/*
 * Hosts a Cordova web view that opens a module, found by an identifier or a URL passed in the
 * arguments. After view creation an idle handler reads the arguments and calls init, which builds
 * the web view, binds the remote service and configures WebView settings in afterViews. When the
 * service connects, onServiceConnected stores iModule and starts loadModule, which resolves the
 * ModuleInfo on an IO thread and then loads web content, starts an install or update, or shows a
 * dialog. EventBus module events drive the progress text and load the page once a module is ready,
 * while the inner clients intercept special URLs, add credentials and switch between the page and
 * the error layout.
 */
package com.drarezo.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.exmidea.R;
import com.drarezo.hybird.CookieExtBean;
import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.webcore.McWebView;
import com.drarezo.webcore.McWebViewChromeClient;
import com.drarezo.webcore.McWebViewClient;
import com.drarezo.webcore.McWebViewEngine;
import com.branoro.ConnectApplication;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.MideaCordovaFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.IModule;
import com.branoro.web.WebAidlManger;
import com.umeng.socialize.utils.ContextUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.chat.MimeTypeHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  微件入口是这里
 */
public class WebViewFragment extends MideaCordovaFragment implements WebAidlManger.ServiceConnectionListener {
    /**
     * Argument keys: newInstance writes the identifier and URL under them, and the idle handler in
     * onViewCreated reads them back.
     */
    public static final String EXTRA_IDENTIFIER = "identifier";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_URL = "url";

    /**
     * Module identifier from the arguments; loadModule derives it from mUrl when it is empty and
     * mUrl is an H5 module URL.
     */
    public String mIdentifier;
    /**
     * Raw URL from the arguments, used only to resolve the identifier and extras; the address
     * actually loaded is kept in url.
     */
    public String mUrl;
    @BindView(R.id.progress_bar)
    public ProgressBar progress_bar;
    /**
     * Stays true until the first onPageFinished; while it is true and moduleInfo is known,
     * onResume raises the visibility hint again.
     */
    public boolean firstLoad = true;
    @BindView(R.id.layout_network_error)
    public LinearLayout layoutNetWordError;
    @BindView(R.id.tvFreshen)
    public TextView tvFreshen;
    @BindView(R.id.loading_layout)
    public View loadingLayout;
    @BindView(R.id.loading_tv)
    public TextView loadingTipsText;
    @BindView(R.id.container)
    public RelativeLayout container;
    @BindView(R.id.loading_pb)
    public ProgressBar loadingPb;
    @BindView(R.id.update_module_panel)
    public View updateModulePanel;
    @BindView(R.id.icon_iv)
    public ImageView iconIv;
    @BindView(R.id.process_tv)
    public TextView processTv;
    /**
     * Set from iModule.getWidget in loadModule, or built by initByUrl for plain web URLs; the
     * event handlers match incoming events against its identifier.
     */
    public ModuleInfo moduleInfo;
    /**
     * Last address given to the web view; the retry button in the error layout reloads it.
     */
    public String url;
    /**
     * Taken from appView in afterViews, so it is null until init has finished.
     */
    public McWebView webView;
    /**
     * Remote module interface, set in onServiceConnected; loadModule dereferences it without a
     * check, so loading must start only after the service connects.
     */
    public IModule iModule;
    /**
     * Set in onReceivedError and cleared in onPageStarted, so onPageFinished can tell a failed
     * load from a good one.
     */
    public boolean loadError = false;
    public String language;
    /**
     * Reentrancy guard that is true only while init runs, so a nested call returns at once.
     */
    public boolean isIniting;

    /**
     * 默认请求头
     */
    public UserAgentType userAgentType = UserAgentType.FOUND;

    /**
     * Stores both values in the argument bundle rather than in fields, so the fragment's arguments
     * keep them when it is recreated.
     */
    public static WebViewFragment newInstance(String identifier, String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IDENTIFIER, identifier);
        bundle.putString(EXTRA_URL, url);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen here, because every @BindView field stays null until
        // ButterKnife.bind runs on the inflated view.
        View inflate = inflater.inflate(R.layout.fragment_v5_cloud_file, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * For a host equal to the listed domain or one of its subdomains, sets token and username from
     * the remote application without encoding; a failure there is logged and the input kept. For
     * other hosts, a parameter is rewritten only if its name appears anywhere in the text. The
     * $username, $mam_token and $language placeholders are then replaced. Example:
     * "...?lang=$language" with an empty language becomes "...?lang=zh". A RemoteException from
     * the calls outside the try blocks reaches the caller.
     */
    private String fillInUrl(String oUrl) throws RemoteException {
        String result = oUrl;
        if (oUrl != null) {
            String host = Uri.parse(oUrl).getHost();
            // The equality check plus the dot-prefixed suffix check means "m.D" matches the listed
            // domain D, while "xD" does not.
            if (host != null && (host.equals("branoro.com") || host.endsWith(".branoro.com"))) {
                try {
                    URLParser urlParser = new URLParser(oUrl);
                    urlParser.updateParamsWithOutEncode("token", WebAidlManger.getInterface().getIApplication().getAccessToken());
                    urlParser.updateParamsWithOutEncode("username", WebAidlManger.getInterface().getIApplication().getLastUid());
                    result = urlParser.toStringWithOutEncode();
                } catch (Exception e) {
                    MLog.e(e);
                    e.printStackTrace();
                }
            } else {
                // The test is a plain substring check, so a URL whose text contains "username"
                // anywhere, including the "$username" placeholder, passes it.
                if (oUrl.contains("username")) {
                    URLParser urlParser = new URLParser(oUrl);
                    urlParser.updateParams("username", WebAidlManger.getInterface().getIApplication().getLastUid());
                    result = urlParser.toStringWithOutEncode();
                }
                if (oUrl.contains("token")) {
                    // Parses result rather than oUrl, so the username already written by the step
                    // above is kept.
                    URLParser urlParser = new URLParser(result);
                    urlParser.updateParams("token", WebAidlManger.getInterface().getIApplication().getAccessToken());
                    result = urlParser.toStringWithOutEncode();
                }
            }
            // The placeholder checks look at the original oUrl, but each replacement is applied to
            // the running result, so all earlier rewrites are kept.
            if (oUrl.contains("$username")) {
                result = result.replace("$username", WebAidlManger.getInterface().getIApplication().getLastUid());
            }
            if (oUrl.contains("$mam_token")) {
                result = result.replace("$mam_token", WebAidlManger.getInterface().getIApplication().getAccessToken());
            }
            if (oUrl.contains("$language")) {
                try {
                    String language = WebAidlManger.getInterface().getIApplication().getLanguage();
                    // An empty language falls back to "zh", and the value is lowercased before
                    // substitution.
                    if (TextUtils.isEmpty(language)) {
                        language = "zh";
                    }
                    result = result.replace("$language", language.toLowerCase());
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The work runs once, when the main looper next goes idle after view creation; returning
        // false removes the handler. getArguments is assumed non-null, as it is for instances made
        // by newInstance.
        Looper.myQueue().addIdleHandler(() -> {
            mIdentifier = getArguments().getString(EXTRA_IDENTIFIER);
            mUrl = getArguments().getString(EXTRA_URL);
            if (!TextUtils.isEmpty(mIdentifier)) {
                JSONObject extras = new JSONObject();
                try {
                    // The flag is saved as this identifier's extras before init, so it is already
                    // in place when the module page is loaded.
                    extras.put("hideNavbarView", 1);// 是否自定义标题栏
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginBean.getInstance(requireContext()).setExtras(mIdentifier, extras);
            }
            init();
            return false;
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called at the end of init. Keeps the web view invisible until onPageFinished or
     * loadModuleWeb shows it, installs the inner clients, adds it to the container and applies the
     * WebView settings.
     */
    public void afterViews() {
        webView = (McWebView) appView.getView();
        webView.setVisibility(View.INVISIBLE);
        // The custom clients take over URL interception, error display and progress, and the
        // parent engine is passed to their Cordova superclasses.
        webView.setWebViewClient(new MyWebViewClient(webView.getParentEngine()));
        webView.setWebChromeClient(new MyWebChromeClient(webView.getParentEngine()));
        container.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);//localStorage
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them; the API does not exist before Lollipop.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation permission data is stored under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        // The template of the chosen agent type, or Unknown when that is null, is filled with the
        // version name, language and package name; the result is appended to the system default
        // agent after a fixed marker segment.
        String userAgent = String.format((userAgentType != null ? userAgentType : UserAgentType.Unknown).getAgent(), AppUtils.getVersionName(getContext()), language, ContextUtil.getPackageName());
        userAgent = webSettings.getUserAgentString() + String.format("/mideaConnect %s", userAgent);
        MLog.d("ModuleWebActivity#UserAgent : %s", userAgent);
        webSettings.setUserAgentString(userAgent);
        // Before KitKat, image loading starts off and onPageFinished turns it back on, so text
        // appears before the images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        tvFreshen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the last address stored in url, not the module lookup; it is wired to
                // the error layout's retry text.
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Despite its name this does not close the screen: it turns the loading area into a
     * tap-to-reload prompt, and a tap reruns initData. It is used when the module package is
     * missing or a refresh fails.
     */
    public void finish() {
        loadingPb.setVisibility(View.GONE);
        updateModulePanel.setVisibility(View.GONE);
        loadingTipsText.setVisibility(View.VISIBLE);
        loadingTipsText.setText(R.string.pdf_click_reload);
        loadingTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    public void init() {
        // Returns when init is already running or appView exists, so a repeated call does not
        // build a second web view.
        if (isIniting || appView != null) {
            return;
        }
        isIniting = true;
        // Read before the web view is configured, because afterViews puts the language into the
        // user agent.
        language = LocaleHelper.getLocale(ConnectApplication.getInstance()).toString();

        long startTime = System.currentTimeMillis();
        appView = makeWebView();
        long endTime = System.currentTimeMillis();
        MLog.d("Cordova#makeWebView >>> time: %d", endTime - startTime);

        startTime = System.currentTimeMillis();
        createViews();
        if (!appView.isInitialized()) {
            // The Cordova view is initialised only once; cordovaInterface is then notified with
            // its plugin manager.
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        endTime = System.currentTimeMillis();
        MLog.d("Cordova#init other >>> time: %d", endTime - startTime);

        // Binding comes before afterViews, but onServiceConnected, which starts the load, runs as
        // a later callback, so webView is set by the time a page is loaded.
        WebAidlManger.bindService(ConnectApplication.getInstance(), this);
        afterViews();
        isIniting = false;
    }

    /**
     * 根据URL初始化应用
     * */
    public void initByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // Only web URLs get a ModuleInfo built here, with module type 1 and the URL as its foreign
        // URL, so loadModuleWeb would load that address directly; any other URL is only stored.
        if (WebHelper.isWebUrl(this.url)) {
            moduleInfo = new ModuleInfo();
            moduleInfo.setModType(1);
            moduleInfo.setWidgetType(1);
            moduleInfo.setForeignUrl(this.url);
            setUserVisibleHint(true);
        }
    }

    /**
     * Cookies are set before the module is resolved, so the first request already carries them.
     */
    private void initData() {
        CookieExtBean.setCookiesForAcceptedDomain(requireContext());
        loadModule();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raises the visibility hint again on each resume until the first page has finished and
        // while moduleInfo is known.
        if (firstLoad && moduleInfo != null) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Before the service listener is removed, the remote service is asked to refresh the
        // current module.
        if (null != iModule) {
            try {
                iModule.refreshModule(moduleInfo);
            } catch (RemoteException e) {
                MLog.e(e);
            }
        }
        WebAidlManger.unregisterServiceConnectionListener(this);
    }

    /**
     * Runs in two stages. The callable, on an IO thread, resolves moduleInfo and returns true when
     * the module is missing or deprecated, which shows the no-permission dialog. Otherwise the
     * module must pass checkModule. Type 1 is loaded directly. With quick enter, an updatable
     * module shows the update panel and anything else loads. Without it, a hidden module that is
     * updatable or not installed updates on Wi-Fi or asks by dialog, and every other module loads.
     */
    private void loadModule() {
        Observable.fromCallable(() -> {
            boolean show;
            // The identifier is derived from mUrl only when it is empty and mUrl is an H5 module
            // URL.
            if (TextUtils.isEmpty(mIdentifier) && WebHelper.isH5Module(mUrl)) {
                if (TextUtils.isEmpty(mIdentifier)) {
                    mIdentifier = WebHelper.getIdentifierByUrl(mUrl);
                }
                if (WebHelper.isH5Module(mUrl)) {
                    try {
                        JSONObject jsonObject = WebHelper.getExtraByUrl(mUrl);
                        // Extras are pushed only when the JSON has more than one key; null, empty
                        // and single-key results are skipped.
                        if (jsonObject != null && jsonObject.length() > 1) {
                            WebAidlManger.getInterface().getIPlugin().setExtraByIdentifier(mIdentifier, jsonObject.toString());
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }
            // iModule must already be set, which holds for both callers, onServiceConnected and
            // the reload prompt tap.
            moduleInfo = iModule.getWidget(mIdentifier);
            show = null == moduleInfo;
            if (!show) {
                show = moduleInfo.isDeprecated();
            }
            return show;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> runOnUiThread(() -> loadingTipsText.setText(R.string.get_module_widgets)))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    if (show) {
                        ModuleUIHelper.NoPermissionDialog.newInstance(false).show(getChildFragmentManager());
                    } else {
                        if (null == moduleInfo) {
                            ToastUtils.showShort(requireContext(), R.string.module_not_exist);
                        }
                        runOnUiThread(() -> {
                            try {
                                if (ModuleUIHelper.checkModule(requireActivity(), moduleInfo, true)) {
                                    if (moduleInfo.getModType() == 1) {
                                        loadModuleWeb(moduleInfo);
                                    } else {
                                        if (BuildConfigHelper.fH5QuickEnter()) {
                                            if (moduleInfo.isUpdatable()) {
                                                updateModuleV5(moduleInfo, false);
                                            } else {
                                                loadModuleWeb(moduleInfo);
                                            }
                                        } else {
                                            if (moduleInfo.isHidden()) {
                                                // On Wi-Fi the update starts at once, and its
                                                // progress arrives through
                                                // RefreshModuleProgressEvent; off Wi-Fi the user
                                                // decides in showUpdateDialog.
                                                if (moduleInfo.isUpdatable() || !iModule.isExits(moduleInfo)) {
                                                    if (NetworkUtils.isWifiConnected(ConnectApplication.getInstance())) {
                                                        iModule.update(moduleInfo);
                                                    } else {
                                                        showUpdateDialog();
                                                    }
                                                } else {
                                                    loadModuleWeb(moduleInfo);
                                                }
                                            } else {
                                                loadModuleWeb(moduleInfo);
                                            }
                                        }
                                    }
                                }
                            } catch (RemoteException e) {
                                MLog.e(e);
                            }
                        });
                    }
                }, MLog::e);
    }

    /**
     * Swaps the text status for the panel with the module icon and the waiting text, which the
     * progress events then update.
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
     * With add set, installs the module; otherwise starts an update only when the module is not
     * busy, so a repeated call does not queue another update.
     */
    private void updateModuleV5(ModuleInfo info, boolean add) {
        showUpdateModulePanel();
        try {
            if (add) {
                iModule.add(info);
            } else if (!info.isBusy()) {
                iModule.update(info);
            }
        } catch (RemoteException e) {
            MLog.e(e);
        }
    }


    /**
     * WebView client that routes navigation through the fragment's URL handler and shows the error
     * layout in place of the page after a failed load.
     */
    public class MyWebViewClient extends McWebViewClient {

        public MyWebViewClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        /**
         * 是否拦截页面加载，如果返回值为false则直接交给系统内核进行加载，true则不进行跳转。
         * 返回true时 onPageFinished不会执行
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("overrideUrlLoading:" + url);
            boolean overrideUrlLoading = true;
            try {
                // The fragment's handler goes first. Only if it declines is the superclass asked,
                // with the credential-filled URL. Returning false, when both decline, lets the
                // WebView load the original URL unchanged.
                if (!WebViewFragment.this.overrideUrlLoading(url)
                        && !super.shouldOverrideUrlLoading(view, fillInUrl(url))) {
                    overrideUrlLoading = false;
                }
                return overrideUrlLoading;
            } catch (RemoteException e) {
                e.printStackTrace();
                // If reading credentials from the remote service fails, the navigation is consumed
                // and nothing is loaded.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared on every start, so an error from an earlier load does not hide a new page.
            WebViewFragment.this.loadError = false;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error layout is shown at once; onPageFinished confirms it from loadError.
            layoutNetWordError.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            WebViewFragment.this.loadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Cleared on the first finished page, success or failure, which stops onResume
                // from raising the hint again.
                firstLoad = false;
                if (webView.getSettings() != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    // Re-enables images that afterViews turned off on old platform versions.
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (loadError) {
                    layoutNetWordError.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    layoutNetWordError.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Checks special URLs in order, and the first match consumes the navigation. Most markers are
     * matched without regard to case, while "tel:" and "sms:" are case-sensitive and may appear
     * anywhere. A "mcwidgetidentifier:" URL with no identifier, a URL that matches nothing, and
     * any exception all return false.
     */
    private boolean overrideUrlLoading(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String mimeType = MimeTypeHelper.getMimeType(url);
                // The exit marker closes the hosting activity, not just this fragment.
                if (url.toLowerCase().contains("mc_exit")) {
                    getActivity().finish();
                    return true;
                } else if (url.toLowerCase().contains("mc_open_file")) {
                    // Skips the marker and one separator character: for ".../mc_open_file/abc" the
                    // path is "abc". If the marker ends the URL, substring throws, the exception
                    // is caught and the URL is not consumed.
                    String fileUri = url.substring(url.indexOf("mc_open_file") + "mc_open_file".length() + 1);
                    WebAidlManger.getInterface().getIAttachment().downloadFile1(fileUri);
                    return true;
                } else if (url.toLowerCase().contains("mc_widget_identifier")) {
                    // The extras come from the remote plugin as JSON text; optString gives an
                    // empty identifier when the key is absent.
                    JSONObject Extra = new JSONObject(WebAidlManger.getInterface().getIPlugin().getUrlExtras(url));
                    String identifier = Extra.optString("mc_widget_identifier");
                    WebHelper.intent(getActivity()).identifier(identifier).from(0).start();
                    return true;
                } else if (url.toLowerCase().contains("com/map/mam/apps/download")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.toLowerCase().startsWith("mcwidgetidentifier:")) {
                    // Splitting on ":" takes the second field only, so
                    // "mcwidgetidentifier:abc:def" opens "abc".
                    String[] parts = url.split(":");
                    String identifier = null;
                    if (parts.length >= 2) {
                        identifier = parts[1];
                    }
                    if (!TextUtils.isEmpty(identifier)) {
                        WebHelper.intent(getActivity()).identifier(identifier).from(0).start();
                        return true;
                    }
                } else if (TextUtils.equals(mimeType, "application/pdf")) {
                    // PDF URLs are consumed and nothing is opened, so the web view does not try to
                    // load them.
                    return true;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    /**
     * Posts to the UI thread because it is called from both main-thread and event paths. Type 0
     * loads the installed package, type 1 loads the foreign URL and shows the view, and any other
     * type is handed to an external app.
     */
    private void loadModuleWeb(ModuleInfo info) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info.getModType() == 0) {
                    loadModuleWebInit(info.getIdentifier());
                } else if (info.getModType() == 1) {
                    url = info.getForeignUrl();
                    loadUrl(url);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    ModuleUIHelper.callForeignApp(getActivity(), info);
                }
            }
        });
    }

    @Override
    public void onServiceConnected() {
        // Entry point for loading: iModule must be set before initData, because loadModule calls
        // it.
        iModule = WebAidlManger.getInterface().getIModule();
        initData();
    }

    @Override
    public void onServiceDisconnected() {
    }


    /**
     * Loads the module's local entry file from URL.getSDFile when the package is installed;
     * otherwise shows the reload prompt.
     */
    private void loadModuleWebInit(String identifier) {
        if (ModuleBean.getInstance(CommonApplication.getApp()).isExits(moduleInfo)) {
            try {
                url = URL.getSDFile(identifier);
                loadUrl(url);
                webView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            finish();
        }
    }

    private void showUpdateDialog() {
        runOnUiThread(() -> {
                    // The installed state is read once and picks both button labels and the
                    // negative action: enter the existing module, or fall back to the reload
                    // prompt.
                    boolean isExits = ModuleBean.getInstance(getContext()).isExits(moduleInfo);
                    new AlertDialog.Builder(requireContext())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.app_update_no_wifi_tips)
                            .setNegativeButton(isExits ? R.string.app_update_dialog_enter : R.string.cancel, (dialog, which) -> {
                                if (isExits) {
                                    loadModuleWeb(moduleInfo);
                                } else {
                                    finish();
                                }
                            }).setPositiveButton(isExits ? R.string.update : R.string.install, (dialog, which) -> {
                        try {
                            // The positive button starts the update or install even without Wi-Fi;
                            // progress then arrives through the module events.
                            iModule.update(moduleInfo);
                        } catch (RemoteException e) {
                            MLog.e(e);
                        }
                    }).show();
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        // Reacts only to the module shown here; the page is reloaded from the local package once
        // the module has changed.
        if (moduleInfo != null && event.getModule() != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            loadingTipsText.setVisibility(View.GONE);
            loadModuleWebInit(moduleInfo.getIdentifier());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // States 3, 2 and 6 are handled the same way in both modes: 3 loads the page, 2 shows the
        // installing text and 6 the waiting text. State 1 shows the load-failure text only with
        // quick enter; without it, state 1 and every other state show a percentage, e.g. progress
        // 45 gives the downloading label followed by "45%".
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModuleId())) {
            if (BuildConfigHelper.fH5QuickEnter()) {
                if (event.getState() == 3) {
                    // With quick enter, the update panel is hidden before the page loads, because
                    // the progress text is shown in that panel.
                    updateModulePanel.setVisibility(View.GONE);
                    loadModuleWeb(this.moduleInfo);
                } else if (event.getState() == 2) {
                    processTv.setText(R.string.app_installing);
                } else if (event.getState() == 6) {
                    processTv.setText(R.string.waiting);
                } else if (event.getState() == 1) {
                    processTv.setText(R.string.tips_load_fail);
                } else {
                    processTv.setText(getString(R.string.p_web_loading_process) + event.getProgress() + "%");
                }
            } else {
                if (event.getState() == 3) {
                    loadModuleWeb(this.moduleInfo);
                } else if (event.getState() == 2) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        // A failure for the current module switches the loading area to the tap-to-reload prompt.
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {

            finish();
        }
    }

    /**
     * Chrome client that answers geolocation prompts through runtime permissions and drives the
     * top progress bar.
     */
    public class MyWebChromeClient extends McWebViewChromeClient {

        public MyWebChromeClient(McWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Asks for coarse and fine location at runtime and passes the combined result on, with
            // retain set so the WebView keeps the answer for that origin.
            new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                callback.invoke(origin, granted, true);
            });
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // At 100 the bar is hidden; below that it is updated and shown again if it was
                // hidden.
                if (newProgress >= 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setProgress(newProgress);
                    if (!progress_bar.isShown()) {
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }
}
