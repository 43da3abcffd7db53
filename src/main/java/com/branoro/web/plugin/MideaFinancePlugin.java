/*
 * Exposes native services to web pages as a Cordova plugin: execute matches the action name to a
 * branch and answers through the supplied CallbackContext, returning false only for unknown
 * actions. Crypto and storage actions answer at once. getLatestAppVersion and openPayPage answer
 * from asynchronous callbacks, and userLogin answers when a WToken receives a token event over
 * EventBus. Camera actions first ask for the camera permission, then start an activity whose
 * outcome reaches onActivityResult, which uses the request code to pick how to read it. Every
 * execute call overwrites mCallbackContext, and activity results are reported through that field.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.IApplication;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.commonui.event.WTokenStartEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;
import com.branoro.wallet.PayResult;
import com.branoro.wallet.WalletActionCallback;
import com.branoro.wallet.WalletSdk;
import com.branoro.web.WebAidlManger;

import base.core.security.crypto.util.AesUtils;
import base.core.security.crypto.util.RsaUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaFinancePlugin extends PermissionPlugin {


    /**
     * Replaced on every execute call, whatever the action. An activity result is therefore
     * reported to the callback of the most recent execute, which may not be the call that started
     * the activity.
     */
    public CallbackContext mCallbackContext;
    /**
     * Shared request code for bioassay and bioassayLoginPay, so both get the same handling in
     * onActivityResult. The ID card and bank card scans use the literal codes 101 and 102 instead.
     */
    public static final int START_LIVEDETECT = 100;
    public static final int OPENPAYPAGE = 110;

    /**
     * RSA公钥，测试包与正式包使用不同的公钥
     */
    private String getRSAPublicKey() {
        // Whether this is a test build is decided by isDebugMode from the package name, so the key
        // returned depends only on the application id.
        if (isDebugMode()) {
            return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc3gv4N+wMpVNZDsFeAsIrFGrPL6p5HVN+8fHiB+Oq6sVT5czvwPLPTgA2VR7dFBg3ngSmlZrfoz5X9jPnblqJ2pDQEkNjqDpXLP6hpBV4zJg7dgBe4LFE92akbeKOvXaEcE2su+1tddDMxSi97oyjJapZB1st8EYorbjjnNhTWwIDAQAB";
        }
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoQVGC10RGfxeIUiadDzT6+2ueqOGbbSt4pM4VJzfTxuPTFlSI+8EbB5suqIDan73pJ4fDa3gyYCx4VM5VYYKhyGlNbFEeUhPbJVeUHUAN48XF0LaC318GmiEfgIgLeuk/N3fRXCE5o3sxkXEOuhLYH1+ljV/wfvN8JR4rAZHLqwIDAQAB";
    }

    /**
     * 构造唯一id, 用于参数source
     */
    public static String getRandomSource() {
        // The result is the current millisecond count followed by three characters, for example a
        // 13-digit count plus "k7q", giving a 16-character string.
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        sb.append(System.currentTimeMillis()); // 作为唯一的id
        for (int i = 0; i < 3; i++) { // 追加3位随机字符
            // The alphabet has 26 letters and 10 digits, so nextInt(36) can reach every index from
            // 0 to 35.
            char temp = "abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36));
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * A substring test, so any package name that contains ".test" anywhere counts as a test build.
     */
    private boolean isDebugMode() {
        return cordova.getActivity().getPackageName().contains(".test");
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.mCallbackContext = callbackContext;
        if (TextUtils.equals(action, "AESEncrypt")) {
            try {
                // optJSONObject returns null when the first argument is missing or is not an
                // object. The optString call then throws, and the catch reports the exception's
                // message. A missing key, iv or data reaches AesUtils as an empty string, because
                // optString defaults to "".
                JSONObject argsObject = args.optJSONObject(0);
                String key = argsObject.optString("key"); //秘钥
                String iv = argsObject.optString("iv");   //向量
                String data = argsObject.optString("data");//待加密数据
                String result = AesUtils.encrypt(key, iv, data);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "AESDecrypt")) {
            try {
                JSONObject argsObject = args.optJSONObject(0);
                String key = argsObject.optString("key"); //秘钥
                String iv = argsObject.optString("iv");   //向量
                String data = argsObject.optString("data");//待解密数据
                String result = AesUtils.decrypt(key, iv, data);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "RSAEncrypt")) {
            try {
                // Only "data" is read; the key always comes from getRSAPublicKey, so the page
                // cannot supply its own key.
                JSONObject argsObject = args.optJSONObject(0);
                String data = argsObject.optString("data");//待加密数据
                String result = RsaUtils.encrypt(getRSAPublicKey(), data);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "RSADecrypt")) {
            try {
                JSONObject argsObject = args.optJSONObject(0);
                String data = argsObject.optString("data");//待解密数据
                String result = RsaUtils.decrypt(getRSAPublicKey(), data);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getSecurityKeyUrl")) {
            try {
                JSONObject argsObject = args.optJSONObject(0);
                String baseUrl = argsObject.optString("baseUrl"); //秘钥下载地址
                String keygroup = argsObject.optString("keygroup");
                String keyversion = argsObject.optString("keyversion");
                String asymmkeygroup;
                String asymmkeyversion;
                // 测试包与正式包使用不同的非对称密钥组与版本
                if (isDebugMode()) {
                    asymmkeygroup = "10001";
                    asymmkeyversion = "1467264864886";
                } else {
                    asymmkeygroup = "100000";
                    asymmkeyversion = "1470624475451";
                }
                String rsaPublicKey = getRSAPublicKey();
                String source = getRandomSource();
                // The random source is sent twice: once in plain form and once encrypted with the
                // public key as the signature.
                String signature = RsaUtils.encrypt(rsaPublicKey, source);
                // A "?" is always appended, so baseUrl is expected to carry no query string of its
                // own. Only the signature goes through URLEncoder. baseUrl, keygroup and
                // keyversion are appended as given, and source contains only digits and lowercase
                // letters.
                String url = baseUrl
                        + "?" + "asymmkeygroup=" + asymmkeygroup
                        + "&" + "asymmkeyversion=" + asymmkeyversion
                        + "&" + "source=" + source
                        + "&" + "signature=" + URLEncoder.encode(signature, "UTF-8")
                        + "&" + "keygroup=" + keygroup
                        + "&" + "keyversion=" + keyversion;
                callbackContext.success(url);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "saveJson")) {
            try {
                // Unlike the crypto actions, the arguments here are positional strings rather than
                // one object. A missing key or value becomes "".
                String key = args.optString(0); //存储键
                String valuesStr = args.optString(1);
                Context context = cordova.getActivity().getBaseContext();
                // The preferences file is named after the package, and getJson reads the same
                // file. apply() writes to disk asynchronously, so success is reported before the
                // write has finished.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, valuesStr).apply();
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getJson")) {
            try {
                String key = args.optString(0); //存储键
                Context context = cordova.getActivity().getBaseContext();
                // A key that was never saved returns "" rather than an error.
                String value = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
                callbackContext.success(value);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getVersionInfo")) {
            try {
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                VersionInfo versionInfo = iApplication.getVersionInfo();
                JSONObject versionJsonObject = new JSONObject();
                versionJsonObject.put("curBuild", iApplication.getAppBuild());
                versionJsonObject.put("curVersion", iApplication.getAppVersion());
                // The newVersion and newBuild fields appear only when an update is known.
                // Otherwise the object holds just curBuild and curVersion.
                if (versionInfo != null && versionInfo.hasNewVersion()) {
                    versionJsonObject.put("newVersion", versionInfo.getVersion());
                    versionJsonObject.put("newBuild", versionInfo.getBuildNo());
                }
                callbackContext.success(versionJsonObject);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getLatestAppVersion")) {
            // The request runs on the io scheduler. The map step turns a null, unsuccessful or
            // data-less result into an exception, so every such case reaches onFailed. observeOn
            // moves both callbacks to the main thread.
            MapSDK.provideMapRestClient(cordova.getActivity()).checkUpdate()
                    .subscribeOn(Schedulers.io())
                    .map(result -> {
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            return result;
                        }
                        throw new IllegalStateException("check update failed");
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MapObserver<Result<CheckUpdate>>() {
                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                            callbackContext.error(e.getMessage());
                        }

                        @Override
                        public void onSuccess(com.drarezo.http.result.Result<CheckUpdate> checkUpdateResult) throws Exception {
                            try {
                                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                                VersionInfo versionInfo = checkUpdateResult.getData().getLatestVersion();
                                JSONObject versionJsonObject = new JSONObject();

                                // When no newer version is reported, the installed version and
                                // build are sent instead, so both latest fields are always
                                // present.
                                if (versionInfo != null && versionInfo.hasNewVersion()) {
                                    versionJsonObject.put("latestVersion", versionInfo.getVersion());
                                    versionJsonObject.put("latestBuildNo", versionInfo.getBuildNo());
                                } else {
                                    versionJsonObject.put("latestVersion", iApplication.getAppVersion());
                                    versionJsonObject.put("latestBuildNo", iApplication.getAppBuild());
                                }
                                callbackContext.success(versionJsonObject);
                            } catch (Exception e) {
                                callbackContext.error(e.getMessage());
                            }
                        }
                    });
            return true;
        } else if (TextUtils.equals(action, "getUpdateAppTask") || TextUtils.equals(action, "updateApp")) {
            try {
                WebAidlManger.getInterface().getIApplication().postUpdateAppEvent();
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                // Only RemoteException is caught here; other exceptions thrown by this call are
                // not handled in this branch.
                String uploadData = args.optString(0);
                WebAidlManger.getInterface().getIMop().h5ExtraAction(uploadData);
                callbackContext.success();
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error("report h5action error");
            }
            return true;
        } else if (TextUtils.equals(action, "bioassay")) {
            // The lambda receives whether CAMERA was granted. If it was, the activity is started
            // with this plugin as the result receiver, and its outcome arrives in onActivityResult
            // under START_LIVEDETECT. If it was not, the error is reported immediately. execute
            // returns true before either happens.
            requestPermissions(Manifest.permission.CAMERA).subscribe(result -> {
                if (result) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("openSound", false);
                    bundle.putString("selectActionsNum", "1");
                    intent.putExtra("comprehensive_set", bundle);
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity"));
                    cordova.startActivityForResult(this, intent, START_LIVEDETECT);
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals(action, "bioassayLoginPay")) {
            // Differs from bioassay only in the settings Bundle passed under "comprehensive_set".
            // The target activity, request code and result handling are the same.
            requestPermissions(Manifest.permission.CAMERA).subscribe(result -> {
                if (result) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRandomable", true);
                    bundle.putString("actions", "09");
                    bundle.putString("selectActionsNum", "1");
                    bundle.putString("singleActionDectTime", "5");
                    bundle.putBoolean("openSound", false);
                    intent.putExtra("comprehensive_set", bundle);
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity"));
                    cordova.startActivityForResult(this, intent, START_LIVEDETECT);
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("openPayPage", action)) {
            // Empty or missing args are reported as an error, but true is still returned because
            // the action was recognised.
            if (args == null || args.length() <= 0) {
                callbackContext.error("Invalid args");
                return true;
            }
            JSONObject jsonObject = args.optJSONObject(0);
            // The payment outcome comes back through the wallet callback, not onActivityResult.
            // Success requires a result with a non-empty return URL; any other result is reported
            // as an error.
            WalletSdk.openH5WalletByParams(cordova.getActivity(), jsonObject, new WalletActionCallback() {
                @Override
                public void onSuccess(@Nullable PayResult result) {
                    if (result != null && !TextUtils.isEmpty(result.getReturnUrl())) {
                        callbackContext.success(result.getReturnUrl());
                    }else{
                        callbackContext.error("获取失败");
                    }

                }

                @Override
                public void onError(@NonNull Throwable e) {
                    callbackContext.error(e.getMessage());
                }
            });
            return true;
        } else if (TextUtils.equals("discernIDcard", action)) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(result -> {
                if (result) {
                    Intent intent = new Intent();
                    // Request code 101 makes onActivityResult read the recognition result from a
                    // file in the external cache directory.
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.IdCardActivity"));
                    cordova.startActivityForResult(this, intent, 101);
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("discernBank", action)) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(result -> {
                if (result) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.BankMainActivity"));
                    cordova.startActivityForResult(this, intent, 102);
                } else {
                    callbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("userLogin",action)) {
            // The new WToken registers itself on EventBus and answers the callback later; execute
            // keeps no reference to it.
            new WToken(callbackContext);
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every branch requires mCallbackContext to be non-null, so a result that arrives before
        // any execute call is ignored. Request codes other than the three handled ones are also
        // ignored.
        if (requestCode == START_LIVEDETECT && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                // FinanceEvent.handleResult converts the returned Intent into the success payload.
                mCallbackContext.success(FinanceEvent.handleResult(data));
            } else {
                // Any result other than RESULT_OK, including a cancel, becomes an error carrying a
                // JSON string with isSuccess false and errCode 1. With these non-null names and
                // values, put does not throw.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSuccess", false);
                    jsonObject.put("message", "检测失败");
                    jsonObject.put("errCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallbackContext.error(jsonObject.toString());

            }
        } else if (requestCode == 101 && mCallbackContext != null) {
            try {
                // resultCode is not checked here. Whether a result exists is decided only by
                // whether the file can be read.
                final File idResultFile = new File(cordova.getActivity().getExternalCacheDir() + File.separator + "EXIDCardResult");
                // The file is read on the io scheduler, and both consumers run on that thread
                // because there is no observeOn. On failure, doOnError reports the error and
                // deletes the file before the subscriber's error handler logs the throwable. On
                // success, the text is sent and then the file is deleted.
                Observable.just(idResultFile)
                        .subscribeOn(Schedulers.io())
                        .map(this::readFile)
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mCallbackContext.error("识别错误");
                                idResultFile.delete();
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                mCallbackContext.success(s);
                                idResultFile.delete();
                            }
                        }, throwable -> MLog.e(throwable));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
        } else if (requestCode == 102 && mCallbackContext != null) {
            try {
                // Unlike the ID card branch, the file is read on the calling thread. It is deleted
                // only after a successful read, so a failed read leaves it in place. The reported
                // message is the text of the wrapped IOException.
                final File bankFile = new File(cordova.getActivity().getExternalCacheDir() + File.separator + "EXBankCardInfo");
                mCallbackContext.success(readFile(bankFile));
                bankFile.delete();
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public String readFile(File file) {
        // Lines are joined with no separator, so a file holding "a" and "b" on two lines returns
        // "ab".
        StringBuffer sb = new StringBuffer();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String tempStr = "";
            while ((tempStr = br.readLine()) != null) {
                sb.append(tempStr);
            }
        } catch (IOException e) {
            MLog.e(e);
            // Wrapping the IOException in a RuntimeException lets callers use readFile without a
            // throws clause, and the Rx chain turns it into an error signal.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * Registration happens before WTokenStartEvent is posted, so a WTokenEvent sent in response to
     * the start event cannot be missed. Every WToken that is still registered receives the same
     * WTokenEvent.
     */
    public static class WToken {

        public CallbackContext callbackContext;
        public WToken(CallbackContext callbackContext){
            EventBus.getDefault().register(this);
            this.callbackContext = callbackContext;
            EventBus.getDefault().post(new WTokenStartEvent());
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenEvent wTokenEvent) {
            // Delivered on the main thread. After answering once, the instance clears its callback
            // and unregisters, so later WTokenEvents no longer reach it.
            callbackContext.success(wTokenEvent.getToken());
            callbackContext  = null;
            EventBus.getDefault().unregister(this);
        }
    }
}
