/*
 * Shows server-configured links on the login page in three LinearLayout slots indexed 0 to 2,
 * which init fills. Each LoginHref's position picks both its slot and its gravity. getLoginHref
 * first renders the list cached as JSON in ConfigBean. It then fetches the current list with a
 * language header, sorts it by seq, caches it and renders it again. refreshLoginHref empties every
 * slot before adding items. When slot 0 has items and exactly one of the other two slots is empty,
 * a same-sized blank placeholder is added to that empty slot. Both pipelines do their work on the
 * io scheduler, are bound to the host lifecycle and render on the main thread.
 */
package com.drarezo.start.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ScreenUtils;
import com.drarezo.util.SizeUtils;
import com.branoro.bean.ConfigBean;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.mmp2.R;

import app.chat.UrlOpenerKt;
import app.eventbus.ui.LifecycleHost;
import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginHrefBean {
    /**
     * Slot 0 is startLayout, 1 is centerLayout and 2 is endLayout, as set by init; each entry is
     * null until init runs.
     */
    public final LinearLayout[] loginHrefLayouts = new LinearLayout[3];
    public final int maxItemWidth;

    public LoginHrefBean(Context context) {
        // E.g. a 1080 px wide screen at density 3 gives (1080 - 150) / 3 = 310 px per item.
        maxItemWidth = (ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 50)) / 3;
    }

    private void addLoginHref(Context context, LoginHref loginHref){
        View item = View.inflate(context, R.layout.p_start_login_href_item, null);
        ImageView icon = item.findViewById(R.id.icon);
        TextView hrefName = item.findViewById(R.id.tv_href_name);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Positions outside 0 to 2 return before anything is added, which also keeps the array
        // index below in range.
        switch (loginHref.getPosition()){
            case 0:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                hrefName.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 1:
                layoutParams.gravity = Gravity.START;
                hrefName.setGravity(Gravity.START);
                // Only positions 1 and 2 cap the name width; position 0 is left unlimited.
                hrefName.setMaxWidth(maxItemWidth);
                break;
            case 2:
                layoutParams.gravity = Gravity.END;
                hrefName.setGravity(Gravity.END);
                hrefName.setMaxWidth(maxItemWidth);
                break;
            default:
                return;
        }
        item.setLayoutParams(layoutParams);
        hrefName.setText(loginHref.getHrefName());
        hrefName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hrefName.setMaxLines(1);
        // Long names are cut to a single line ending in an ellipsis.
        hrefName.setEllipsize(TextUtils.TruncateAt.END);

        if (!TextUtils.isEmpty(loginHref.getIcon())){
            // Glide loads the icon when a URL is present; otherwise the icon takes no space.
            GlideApp.with(context).load(loginHref.getIcon()).into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // The click listener is attached only if the inflated name view is visible.
        if (hrefName.getVisibility() == View.VISIBLE) {
            item.setOnClickListener(v -> toHref(context, loginHref));
        }
        // Items are appended, so each slot shows them in list order, which is seq order for the
        // network result.
        loginHrefLayouts[loginHref.getPosition()].addView(item);
    }

    /**
     * Serialises the whole list under one key and returns the same list so it can sit inside a map
     * step.
     */
    public static List<LoginHref> saveLoginHrefCache(List<LoginHref> loginHrefs) throws Exception {

        String json = new Gson().toJson(loginHrefs);
        ConfigBean.getInstance().config("sys_login_href_cache", json);
        return loginHrefs;
    }

    //加载缓存
    private void loadLoginHrefCache(LifecycleHost provider){
        // A missing or empty cache is filtered out and nothing is rendered; read and parse errors
        // go to MLog.e.
        Single.just("sys_login_href_cache")
                .map(sysLoginHrefCache -> ConfigBean.getInstance().get(sysLoginHrefCache, ""))
                .filter(json -> !TextUtils.isEmpty(json))
                .map(json -> {
                    Type type = new TypeToken<List<LoginHref>>() {}.getType();
                    // Gson builds the list from the TypeToken type, so the cast is unchecked.
                    return (List<LoginHref>)new Gson().fromJson(json, type);
                })
                .subscribeOn(Schedulers.io())
                .compose(provider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LoginHref>>() {
                    @Override
                    public void accept(List<LoginHref> loginHrefs) throws Exception {
                        refreshLoginHref(provider.getContext(), loginHrefs);
                    }
                }, MLog::e);
    }

    private void refreshLoginHref(Context context, List<LoginHref> loginHrefs){
        // Emptying the slots first keeps the cached render and the later network render from
        // stacking duplicates; init must have run.
        for (int i = 0; i < loginHrefLayouts.length;i++){
            loginHrefLayouts[i].removeAllViews();
        }
        if(loginHrefs != null){
            for (LoginHref loginHref : loginHrefs) {
                addLoginHref(context, loginHref);
            }
            //处理占位布局
            int centerChildCount = loginHrefLayouts[1].getChildCount();
            int startChildCount = loginHrefLayouts[0].getChildCount();
            int endChildCount = loginHrefLayouts[2].getChildCount();
            //开始有值且另外两个布局只有一个有值时才进行处理
            if (startChildCount > 0) {
                // Runs only when exactly one of slots 1 and 2 has items. E.g. counts 2, 1, 0 add a
                // placeholder to slot 2 sized like slot 1's first item; counts 2, 1, 1 or 2, 0, 0
                // add nothing.
                if ((centerChildCount > 0 && endChildCount <= 0) || (centerChildCount <= 0 && endChildCount > 0)) {
                    if (centerChildCount > 0 && endChildCount <= 0) {
                        //在空的布局中补一个同尺寸的占位
                        View childAt = loginHrefLayouts[1].getChildAt(0);
                        // The item has not been laid out yet, so it is measured unconstrained to
                        // get a usable width and height for the placeholder.
                        childAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        loginHrefLayouts[2].addView(new View(context), new LinearLayout.LayoutParams(childAt.getMeasuredWidth(), childAt.getMeasuredHeight()));
                    } else if (centerChildCount <= 0 && endChildCount > 0) {
                        //在空的布局中补一个同尺寸的占位
                        View childAt = loginHrefLayouts[2].getChildAt(0);
                        childAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        loginHrefLayouts[1].addView(new View(context), new LinearLayout.LayoutParams(childAt.getMeasuredWidth(), childAt.getMeasuredHeight()));
                    }
                }
            }
        }
    }

    /**
     * Opens the item's url, or its content when the url is empty; the link name goes along as the
     * third argument.
     */
    private void toHref(Context context, LoginHref loginHref){
        if(!TextUtils.isEmpty(loginHref.getUrl())){
            UrlOpenerKt.openUrl(loginHref.getUrl(), context, loginHref.getHrefName());
        } else {
            UrlOpenerKt.openUrl(loginHref.getHrefContent(), context, loginHref.getHrefName());
        }
    }

    public void getLoginHref(LifecycleHost provider) {
        //加载缓存
        loadLoginHrefCache(provider);

        //更新
        OkHttpClient.Builder clientBuilder = OkHttpClientFactory.createClientBuilder();
        // Network interceptors on this client only: MapRestInterceptor plus the lang header added
        // by LanguageInterceptor.
        clientBuilder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new LanguageInterceptor(provider.getContext()));

        new ServiceBuilder.Builder()
                .client(clientBuilder)
                .baseUrl(MamSdk.mamApi())
                .create(MapRestClient.class)
                .getLoginHref(MucSdk.appKey())
                .filter(Result::isSuccess)
                .map(v -> {
                    // Sorts the returned list in place by ascending seq, e.g. seq 3, 1, 2 become
                    // 1, 2, 3.
                    Collections.sort(v.getData(), (o1, o2) -> o1.getSeq() - o2.getSeq());
                    return v.getData();
                })
                .map(LoginHrefBean::saveLoginHrefCache)
                .subscribeOn(Schedulers.io())
                .compose(provider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<LoginHref>>(provider.getContext()) {
                    @Override
                    public void onSuccess(@NonNull List<LoginHref> loginHrefs) {
                        refreshLoginHref(provider.getContext(), loginHrefs);
                    }

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Must be called before getLoginHref; returns this for chaining.
     */
    public LoginHrefBean init(LinearLayout centerLayout, LinearLayout startLayout, LinearLayout endLayout){
        loginHrefLayouts[1] = centerLayout;
        loginHrefLayouts[0] = startLayout;
        loginHrefLayouts[2] = endLayout;
        return this;
    }

    public static class LanguageInterceptor implements Interceptor {

        public final Context mContext;

        public LanguageInterceptor(@NonNull Context context) {
            this.mContext = context.getApplicationContext();
        }

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {

            Request request = chain.request();
            String language = LocaleHelper.getLanguage(mContext);
            // E.g. "ja" sends ja_JP, "zh" sends zh_CN, and anything else, such as "fr", sends
            // en_US.
            if (language.endsWith("ja")) {
                language = "ja_JP";
            } else if (language.endsWith("zh")) {
                language = "zh_CN";
            } else {
                language = "en_US";
            }

            // addHeader keeps any existing lang header and adds this value next to it.
            return chain.proceed(request.newBuilder()
                    .addHeader("lang", language)
                    .build());
        }
    }
}
