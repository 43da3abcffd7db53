/*
 * Drives a scan-to-login confirmation screen. onCreate reads the uuid extra, builds the REST
 * client and calls qrcodeRequest at once; a successful request stores the token that later
 * requests send along with the uuid. The two buttons then either grant the login through
 * qrcodeLogin or cancel it through qrcodeCancel, each posting a uuid/token map. All three calls
 * run on the IO scheduler, deliver results on the main thread, and pair showLoading with
 * hideTipsDialog on every outcome. A failed first request or a cancel closes the screen, while a
 * failed grant leaves it open so the user can try again.
 */
package com.branoro.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.mmp2.R;
import com.branoro.rest.MasScanLoginClient;

import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ScanLoginActivity extends McBaseActivity {

    /**
     * Created by initClient, which must run before any request method, since each of them calls
     * through this client.
     */
    public MasScanLoginClient masScanLoginClient;

    /**
     * Filled only by a successful qrcodeRequest and sent back with both the grant call and the
     * cancel call.
     */
    public String token;
    public String uuid;

    private void initClient() {
        // Both network interceptors are added to the shared factory builder, so every call made
        // through masScanLoginClient passes through them.
        OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
        builder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new LanguageInterceptor(getApplication()));
        masScanLoginClient = new ServiceBuilder.Builder()
                .client(builder)
                .baseUrl(BuildConfigHelper.baseHost()).create(MasScanLoginClient.class);

    }


    private void qrcodeRequest() {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        showLoading();
        masScanLoginClient.qrcodeRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    hideTipsDialog();
                    ToastUtils.showShort(ScanLoginActivity.this, R.string.scan_login_request_failed);
                    finish();
                })
                .subscribe(result -> {
                    hideTipsDialog();
                    // A null result and a result flagged unsuccessful are treated alike. The
                    // server message is shown when there is one, otherwise the generic failure
                    // text, and the screen closes because there is no token to send later.
                    if (result != null && result.isSuccess()) {
                        token = result.getData().getToken();
                    } else {
                        ToastUtils.showShort(ScanLoginActivity.this, result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                        finish();
                    }
                }, throwable -> {
                });

    }

    @OnClick(R.id.btn_mas_scan_login)
    public void clickLogin() {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        request.put("token", token);
        showLoading();
        masScanLoginClient.qrcodeLogin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    hideTipsDialog();
                    ToastUtils.showShort(ScanLoginActivity.this, R.string.scan_login_request_failed);
                })
                .subscribe(result -> {
                    hideTipsDialog();
                    if (result != null && result.isSuccess()) {
                        ToastUtils.showShort(ScanLoginActivity.this, R.string.scan_login_grant_success);
                        finish();
                    } else {
                        // Unlike the other two calls, a refused grant keeps the screen open.
                        ToastUtils.showShort(ScanLoginActivity.this, result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                    }
                }, throwable -> {
                });

    }

    @OnClick(R.id.btn_mas_scan_login_cancel)
    public void clickLoginCancel() {
        Map<String, String> request = new HashMap<>();
        request.put("uuid", uuid);
        request.put("token", token);
        showLoading();
        masScanLoginClient.qrcodeCancel(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    hideTipsDialog();
                    ToastUtils.showShort(ScanLoginActivity.this, R.string.scan_login_request_failed);
                    finish();
                })
                .subscribe(result -> {
                    hideTipsDialog();
                    // The screen closes after a cancel whatever the outcome; only a failure adds a
                    // toast.
                    if (result == null || !result.isSuccess()) {
                        ToastUtils.showShort(ScanLoginActivity.this, result != null ? result.getMsg() : getString(R.string.scan_login_request_failed));
                    }
                    finish();
                }, throwable -> {
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas_scan_login);
        // The uuid must be read before qrcodeRequest, which sends it; a missing extra leaves it
        // null.
        uuid = getIntent().getStringExtra("uuid");
        ButterKnife.bind(this);
        setToolbarTitle(R.string.scan_login_title);
        initClient();
        qrcodeRequest();
    }

}
