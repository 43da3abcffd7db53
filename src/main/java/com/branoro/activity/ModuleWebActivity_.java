/*
 * Gives ModuleWebActivity the same launch helpers as its siblings. Static intent factories build
 * an IntentBuilder_ from a context or a fragment, and startForResult picks which component starts
 * the activity and receives the result. Unlike the other companions, it binds no views and injects
 * nothing; onCreate only runs init_ ahead of the superclass.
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
 * Companion of ModuleWebActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ModuleWebActivity_ extends ModuleWebActivity {


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // init_ runs before super.onCreate in the same order as the sibling activities, but its
        // body is empty, so all setup is left to the superclass.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(android.os.Bundle savedInstanceState) {
    }

    /**
     * Launch entry from any Context; the result returns through that context only when it is an
     * Activity.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Entry for a platform fragment, which then receives the result in its own onActivityResult.
     */
    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Entry for an AndroidX fragment; startForResult checks this kind first.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * The constructor used sets at most one of the two fragment fields; with the Context
     * constructor both stay null.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ModuleWebActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), ModuleWebActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting from the requesting fragment first makes the result come back to that
            // fragment rather than to its activity.
            if (fragmentSupport_ != null) {
                // This call takes no options bundle, so any lastOptions set on the builder are not
                // applied on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                // ActivityCompat passes the options bundle along with the request code.
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A non-Activity context has no caller to receive a result, so requestCode is
                // dropped and only the options are passed.
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
