/*
 * Shows a web page inside the Cordova web view and, for privacy documents, a row of agree and
 * disagree buttons whose visibility the server decides. onCreate reads the url, title and privacy
 * flag from the intent, binds the views and initializes the Cordova engine. It then calls
 * afterView, which starts a privilege check, sets up the web view and loads the page. When the
 * privilege check says the user is privileged, a second request asks whether agreement version
 * "1.0" was given, and the buttons are shown only when it was not. Disagreeing goes through a
 * confirmation dialog that reports the refusal to the server, clears the local agreement flag and
 * opens the logout screen.
 */
package com.drarezo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.eventbus.HttpClients;

import com.drarezo.biz.model.AgreeResult;
import com.drarezo.biz.model.CheckPriviledgeResult;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LogoutActivity;
import com.drarezo.util.AppUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.webcore.McWebView;
import com.drarezo.webcore.McWebViewChromeClient;
import com.drarezo.webcore.McWebViewClient;
import com.branoro.activity.MideaCordovaActivity;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrivacyActivity extends MideaCordovaActivity implements View.OnClickListener {


    @BindView(R.id.webview_container)
    public FrameLayout webviewContainer;
    /**
     * Row holding the agree and disagree buttons. Its visibility is set first from the intent
     * flag, and the server replies in afterView may change it later.
     */
    @BindView(R.id.ll_btn)
    public LinearLayout ll_btn;
    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    public static final String PRIVACY = "privacy";

    @BindView(R.id.tvDisagree)
    public TextView tvDisagree;
    @BindView(R.id.tvAgree)
    public TextView tvAgree;
    /**
     * Read from the PRIVACY extra and false when the extra is absent; it only decides the button
     * row's visibility until the server answers.
     */
    public boolean isPrivacy=false;

    /**
     * url is null when the extra is missing, and then no page is loaded; it is rewritten in place
     * once the locale placeholder is filled.
     */
    public String url, title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_web);
        // Binding must come after setContentView and before afterView, which uses every bound
        // field.
        ButterKnife.bind(this);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        url = getIntent().getStringExtra(URL_EXTRA);
        isPrivacy = getIntent().getBooleanExtra(PRIVACY, false);
        // Must run before afterView, because afterView takes the web view from appView and needs
        // it to exist by then.
        super.init();
        afterView();
    }
    private void afterView() {
        setToolbarTitle(title);
        if(isPrivacy){
            ll_btn.setVisibility(View.VISIBLE);
        }else{
            ll_btn.setVisibility(View.GONE);
        }
        showLoading(true);
        // The reply may move the button row away from its intent-based state: an empty or
        // non-privileged result hides it, while a failure is only logged and leaves it as set
        // above.
        HttpClients.getClient().checkPriviledge(MucSdk.accessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CheckPriviledgeResult>>() {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(@NonNull Result<CheckPriviledgeResult> result) throws Exception {
                        if(result.getData()!=null && result.getData().isPriviledge()){
                            // Reached only for privileged users; it asks about agreement version
                            // "1.0", the same version the disagree dialog reports a refusal for.
                            HttpClients.getClient().checkAgree("1.0")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MapObserver<Result<AgreeResult>>() {
                                        @Override
                                        public void onFailed(@NonNull Throwable e) {
                                            MLog.e(e);
                                        }

                                        @Override
                                        public void onSuccess(@NonNull Result<AgreeResult> result) throws Exception {
                                            // An unsuccessful or empty result leaves the row as it
                                            // was.
                                            if(result.isSuccess() && result.getData()!=null){
                                                // The agree value is text, so only "true" in any
                                                // letter case counts as agreed; "false", null or any
                                                // other text shows the buttons.
                                                boolean isAgree = Boolean.parseBoolean(result.getData().getAgree());
                                                if(!isAgree){
                                                    ll_btn.setVisibility(View.VISIBLE);
                                                }else{
                                                    ll_btn.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                        @Override
                                        public boolean showToast(@NonNull Throwable e) {
                                            return false;
                                        }
                                    });
                        }else{
                            ll_btn.setVisibility(View.GONE);
                        }
                    }
                });

        tvDisagree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        // This is the web view created by the Cordova engine; it is sized to fill the container
        // and placed in the layout here.
        McWebView webView = (McWebView) appView.getView();

        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webviewContainer.addView(webView);
        // The template is filled with the app version, language and package name, and the next
        // line appends the result to the web view's default agent after a fixed marker segment.
        String userAgent = String.format(UserAgentType.LINK.getAgent(), AppUtils.getVersionName(getContext()),
                LocaleHelper.getLanguage(getContext()),
                getPackageName());
        userAgent = webView.getSettings().getUserAgentString() + String.format("/mideaConnect %s", userAgent);
        webView.getSettings().setUserAgentString(userAgent);
        //允许 JavaScript 通过 window.open 打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new McWebViewClient(webView.getParentEngine()) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //防止不必要的scheme
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    view.loadUrl(url);
                }
                // Returning true in every case stops the web view from handling the navigation
                // itself. http and https links are reloaded here, and links with any other scheme,
                // such as tel:, are dropped.
                return true;
            }
        });
        webView.setWebChromeClient(new McWebViewChromeClient(webView.getParentEngine()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // hideTipsDialog runs on every report of full progress.
                if (newProgress == 100) {
                    hideTipsDialog();
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            // Fills the ${locale} placeholder with the string form of the app's current locale
            // before loading; a url without the placeholder loads unchanged.
            url = url.replace("${locale}", LocaleHelper.getLocale(PrivacyActivity.this.getContext()).toString());
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a disagree tap opens the dialog; clicks on any other view do nothing here.
        if(v.getId()==R.id.tvDisagree){
            PrivacyDialog privacyDialog=new PrivacyDialog();
            privacyDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Confirmation step for refusing the privacy terms; the cancel button just closes the dialog.
     */
    public static class PrivacyDialog extends McDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.mc_setting_about_disagree_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the refusal request without waiting for it. The local flag is
                            // cleared and the logout screen starts right away, so a failed request
                            // is only logged by PrivacyObserver.
                            HttpClients.getClient().setAgree("1.0",false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PrivacyObserver(PrivacyDialog.this.requireContext()));
                            SettingBean.getInstance().setIsAgreePrivacy(false);
                            Intent intent = new Intent(PrivacyDialog.this.requireContext(), LogoutActivity.class);
                            startActivity(intent);
                        }
                    }).create();
        }

    }

    /**
     * Observer for the refusal request: reporting does nothing, failures are logged, and a success
     * needs no further step because the user is already being logged out.
     */
    public static class PrivacyObserver extends McObserver<Result<AgreeResult>> {
        public PrivacyObserver(@NonNull Context context) {
            super(context);
        }

        @Override
        public void report(Context context, Throwable t) {
            // no-op
        }

        @Override
        public void onFailed(@NonNull Throwable e) {
            MLog.e(e);
        }

        @Override
        public void onSuccess(@NonNull Result<AgreeResult> result) throws Exception {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also dismisses the tips dialog when the screen pauses, so it is not left showing if the
        // page never reached full progress.
        hideTipsDialog();
    }
}
