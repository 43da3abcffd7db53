/*
 * Implements the MUC login core, which builds signed, key-sorted parameter maps and sends them
 * through a lazily built Retrofit client. It caches the resulting LoginInfo in memory and notifies
 * the registered MucAuthListeners. Every login request runs through one class-locked, blocking
 * call in login(Map). setHandlerListener wraps that observable so listeners receive onStartLogin
 * on subscribe, then success or failure for each result or error. The callback overloads subscribe
 * the same chain with an McObserver and forward the outcome to a MucLoginCallback. Logout, IDM
 * refresh and user info reads share the loginInfo field, idmUpdateTime and the MucRepository
 * store.
 */
package com.drarezo.muc.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.error.McHttpException;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucCore;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.callback.MucLoginCallback;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.error.MucAuthException;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.drarezo.muc.api.model.IdmInfo;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.muc.api.rest.MucRestClient;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.AppUtils;
import com.drarezo.util.DeviceUtils;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.network.service.ServiceBuilder;
import app.eventbus.network.service.SignHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;

public class MucCoreImpl implements MucCore {
    /**
     * 1000 * 60 * 60 * 7 = 25,200,000 ms, which is 7 hours; updateIdmToken skips a refresh until
     * this much time has passed since idmUpdateTime.
     */
    public static final long IDM_TOKEN_TIMEOUT = 1000 * 60 * 60 * 7;
    public final Context mContext;
    public final MucOption mOption;
    /**
     * Volatile because login writes it on an IO thread under the class lock while getters read it
     * from any thread; null means no in-memory session.
     */
    public volatile LoginInfo loginInfo;
    public MucRestClient mucRestClient;

    /**
     * Start time of the last IDM refresh; 0 means none, so the next updateIdmToken call passes the
     * timeout check.
     */
    public long idmUpdateTime = 0;

    /**
     * Copy-on-write so handlerListener can iterate it on the listener scheduler while listeners
     * are added or removed; it starts with the CoreAuthListener added by the constructor.
     */
    public final List<MucAuthListener> mListeners = new CopyOnWriteArrayList<>();

    public MucCoreImpl(@NonNull Context context, @NonNull MucOption option) {
        this.mContext = context;
        this.mOption = option;
        this.mListeners.add(new CoreAuthListener());
    }


    @Override
    public Observable<Result<LoginInfo>> autoLogin() {

        Map<String, String> args = packAutoParams();
        // Listener hooks wrap the request: onStartLogin on subscribe, then onLoginSuccess or
        // onLoginFail.
        return setHandlerListener(args, login(args));
    }

    private Map<String, String> packAutoParams() {
        // Records an analytics event on every build, so renewAccessToken and both autoLogin
        // variants each report one.
        AnalyticsTracker.track("log_automatic", null);
        // Keys stay in sorted order, so the map iterates the same way whatever the insertion
        // order.
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", MucRepository.lastAccount());
        // The stored auto-login password is sent as is, with encrypt false and passwordType 1,
        // unlike packLoginParams.
        params.put("password", MucRepository.lastAutoPassword());
        params.put("appName", DeviceUtils.getApplicationName(mContext));
        params.put("appKey", mOption.appKey);
        params.put("appVersion", AppUtils.getVersionName(mContext));
        params.put("platform", String.valueOf(2));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceId", DeviceUtils.getAndroidID(mContext));
        params.put("deviceName", Build.MODEL);
        params.put("passwordType", String.valueOf(1));
        params.put("encrypt", String.valueOf(false));
        params.put("createTokenPwd", String.valueOf(true));
        // Signed last, so the signature covers every other entry but not itself.
        params.put("sign", SignHelper.sign(params));
        return params;
    }

    private Map<String, String> packIdmParams() {
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", MucRepository.lastAccount());
        // Uses the stored password, not the auto-login password that packAutoParams sends.
        params.put("password", MucRepository.lastPassword());
        params.put("appKey", mOption.appKey);
        params.put("sign", SignHelper.sign(params));
        return params;
    }

    @Override
    public Observable<Result<LoginInfo>> pwdLogin(String account, String password) {
        return Observable.just(account)
                .map(s -> {
                    // Saving happens inside map, so nothing is stored until the observable is
                    // subscribed.
                    MucRepository.storeLastAccount(account);
                    MucRepository.storePassword(password);
                    // Only the request account is lower-cased; the account stored above keeps its
                    // original case.
                    return packLoginParams(account.toLowerCase(), password);
                })
                .concatMap(stringStringMap -> setHandlerListener(stringStringMap, login(stringStringMap)));
    }

    private Map<String, String> packLoginParams(String account, String password) {
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", account);
        // DES-encrypted with the app key as the key, matching encrypt=true below.
        params.put("password", AlgorithmUtils.DES.encryptString(mOption.appKey, password));
        params.put("appName", DeviceUtils.getApplicationName(mContext));
        params.put("appKey", mOption.appKey);
        params.put("appVersion", AppUtils.getVersionName(mContext));
        params.put("platform", String.valueOf(2));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceId", DeviceUtils.getAndroidID(mContext));
        params.put("deviceName", Build.MODEL);
        params.put("passwordType", String.valueOf(0));
        params.put("encrypt", String.valueOf(true));
        params.put("createTokenPwd", String.valueOf(true));
        params.put("sign", SignHelper.sign(params));
        return params;
    }

    @Override
    public Observable<Result<LoginInfo>> renewAccessToken() {
        // Skips setHandlerListener, so listeners get no start, success or fail event; a
        // still-valid cached loginInfo is returned without a request.
        return login(packAutoParams());
    }

    @Override
    public Disposable getUserInfo(MucUserInfoCallback mucUserInfoCallback) {

        McObserver<Result<UserDetail>> mcObserver = new McObserver<Result<UserDetail>>(mContext) {
            @Override
            public void onFailed(@NonNull Throwable error) {
                if (mucUserInfoCallback != null)
                    mucUserInfoCallback.error(error);
            }

            @Override
            public void onSuccess(@NonNull Result<UserDetail> userdetailResult) {
                // Storing and the callback both need a callback and non-null data; without either,
                // the response is dropped.
                if (mucUserInfoCallback != null && userdetailResult.getData() != null) {
                    MucRepository.storeUserInfo(userdetailResult.getData());
                    mucUserInfoCallback.success(userdetailResult.getData());
                }
            }
        };

        provideMucRestClient(mContext).userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mcObserver);
        // Returning the observer lets the caller dispose of the subscription.
        return mcObserver;
    }

    @Override
    public Observable<Boolean> updateSignature(String signature) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("signature", signature);
        // Not subscribed here and no scheduler is set, so the caller decides both; a failed Result
        // maps to false rather than an error.
        return provideMucRestClient(mContext).updateSignature(params)
                .map(Result::isSuccess);
    }

    @Override
    public Observable<Result<UploadPhotoInfo>> uploadPhoto(String type, String filePath) {
        File file = new File(filePath);
        // OkHttp reads the file when the body is written, not here; the returned request is not
        // subscribed.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return provideMucRestClient(mContext).uploadPhoto(body);
    }

    @Override
    public void updateIdmToken() {
        if (MucSdk.canLogin()) {
            long curntTime = System.currentTimeMillis();
            // Example: after a refresh at time T, a call at T plus 6 hours is skipped and one at T
            // plus 7 hours or later runs.
            if (curntTime - idmUpdateTime >= IDM_TOKEN_TIMEOUT) {
                // Set before the request so calls made while it is in flight are skipped; onFailed
                // resets it to 0 so the next call retries at once.
                idmUpdateTime = curntTime;
                update4AToken();
                Map<String, String> params = packIdmParams();
                provideMucRestClient(mContext).getIDMSingleSignOnInfo(params)
                        .doOnNext(idmInfoResult -> {
                            if (!idmInfoResult.isSuccess()) {
                                // Throwing routes a server-side failure to onFailed, which clears
                                // idmUpdateTime.
                                throw new McHttpException(idmInfoResult.getCode(), idmInfoResult.getMsg());
                            }
                            IdmInfo idmInfo = idmInfoResult.getData();
                            // An empty SIAMTGT leaves the stored IDM info and cookie unchanged.
                            if (!TextUtils.isEmpty(idmInfo.getSiamtgt())) {
                                MucRepository.storeIdmInfo(new Gson().toJson(idmInfo));
                                // hybrid module is looked up by reflection to set the SSO cookie
                                Class<?> cls = Class.forName("com.drarezo.hybird.CookieExtBean");
                                Method method = cls.getMethod("setCookie", String.class, String.class);
                                // Static method, hence the null receiver; if the class or method
                                // cannot be found, that exception also reaches onFailed and resets
                                // the timer.
                                method.invoke(null, "SIAMTGT", idmInfo.getSiamtgt());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new McObserver<Result<IdmInfo>>(mContext) {
                            @Override
                            public void onFailed(@NonNull Throwable error) {
                                MucCoreImpl.this.idmUpdateTime = 0;
                            }

                            @Override
                            public void onSuccess(@NonNull Result<IdmInfo> idmInfoResult) throws Exception {
                            }
                        });
            }
        }
    }

    private void update4AToken() {

    }

    @Override
    public MucOption getOption() {
        return mOption;
    }

    @NonNull
    @Override
    public Context getContext() {
        return mContext;
    }


    private Response<Result<LoginInfo>> getLoginResponse(Map<String, String> params) throws IOException {
        // Blocking execute; it is only called inside login's create block, on the IO scheduler.
        return provideMucRestClient(mContext).loginCall(params).execute();
    }

    private MucRestClient provideMucRestClient(Context context) {
        // Built once; later changes to mOption's host or interceptors do not affect the existing
        // client.
        if (mucRestClient == null) {
            String baseUrl = mOption.host;
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            List<Interceptor> interceptors = mOption.interceptors;
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    // Option interceptors are added as application interceptors, so they run
                    // before the two network interceptors added below.
                    builder.addInterceptor(interceptor);
                }
            }
            builder.addNetworkInterceptor(new MucRestInterceptor())
                    .addNetworkInterceptor(new LanguageInterceptor(context));
            mucRestClient = new ServiceBuilder.Builder()
                    .client(builder)
                    .baseUrl(baseUrl)
                    .create(MucRestClient.class);
        }
        return mucRestClient;
    }

    private Observable<Result<LoginInfo>> login(Map<String, String> params) {
        // Observable.create delivers any exception thrown in this block, such as the IOException
        // from getLoginResponse, as onError.
        return Observable.create((ObservableEmitter<Result<LoginInfo>> emitter) -> {
            long current = System.currentTimeMillis();
            // Locking on the class serialises logins across instances, so a login waiting here can
            // reuse the session cached by the one before it.
            synchronized (MucCoreImpl.class) {
                // A cached session is reused while the current time has not passed its local
                // create date; it is replayed as a synthetic result with code 0.
                if (loginInfo != null && current <= loginInfo.getLocalCreateDate()) {
                    MLog.i("muc has already login");
                    Result<LoginInfo> result = new Result<>();
                    result.setCode(0);
                    result.setData(loginInfo);
                    emitter.onNext(result);
                } else {
                    retrofit2.Response<Result<LoginInfo>> response = getLoginResponse(params);
                    // isSuccessful covers HTTP 2xx only; any other status becomes a retrofit
                    // HttpException.
                    if (response.isSuccessful()) {
                        Result<LoginInfo> result = response.body();
                        if (result != null) {
                            IllegalStateException error = null;
                            // A result the server marks as failed skips validation and keeps the
                            // previous loginInfo, but is still emitted, so setHandlerListener
                            // turns it into onLoginFail.
                            if (result.isSuccess()) {
                                if (result.getData() == null) {
                                    error = new IllegalStateException("getUserInfo is null");
                                } else if (result.getData().getUserInfo() == null) {
                                    error = new IllegalStateException("getUserInfo is null");
                                } else if (result.getData().getUserInfo().getEmpId() == null) {
                                    error = new IllegalStateException("empId is null");
                                } else if (result.getData().getAccessToken() == null) {
                                    error = new IllegalStateException("accessToken is null");
                                }
                                if (error != null) {
                                    // A result that fails validation becomes onError rather than a
                                    // failed result, and nothing is cached.
                                    emitter.onError(error);
                                    return;
                                }
                                // Only a fully validated result replaces the cached session.
                                loginInfo = result.getData();
                            }
                            MLog.i("muc result.isSuccess():" + result.isSuccess());
                            emitter.onNext(result);
                        } else {
                            emitter.onError(new IllegalStateException("login response is null"));
                        }
                    } else {
                        emitter.onError(new HttpException(response));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .concatMap(new McFunction(mContext));

    }


    @Override
    public void autoLogin(MucLoginCallback mucLoginCallback) {
        login(packAutoParams(), mucLoginCallback);
    }

    @Override
    public void pwdLogin(String account, String password, MucLoginCallback mucLoginCallback) {
        // Unlike the observable pwdLogin, account and password are stored immediately, before any
        // request is made.
        MucRepository.storeLastAccount(account);
        MucRepository.storePassword(password);
        login(packLoginParams(account.toLowerCase(), password), mucLoginCallback);
    }

    private void login(Map<String, String> args, MucLoginCallback mucLoginCallback) {
        McObserver<Result<LoginInfo>> mcObserver = new McObserver<Result<LoginInfo>>(mContext) {
            @Override
            public void onFailed(@NonNull Throwable e) {
                if (mucLoginCallback != null)
                    mucLoginCallback.error(e);
            }

            @Override
            public void onSuccess(@NonNull Result<LoginInfo> loginInfoResult) {
                if (mucLoginCallback != null)
                    mucLoginCallback.success(loginInfoResult.getData());
            }

            @Override
            public void report(@NonNull Context context, @NonNull Throwable e) {
                // Overrides report so errors on this path are only logged.
                MLog.e(e);
            }
        };
        setHandlerListener(args, login(args)).subscribe(mcObserver);
    }


    @Override
    public void logout() {
        // Clearing the cache forces the next login to reach the network, and zeroing idmUpdateTime
        // lets the next updateIdmToken run at once.
        this.loginInfo = null;
        idmUpdateTime = 0;
        // Listeners from the SDK instance are called synchronously on the caller's thread, unlike
        // login events, which go through handlerListener.
        for (MucAuthListener listener : MucSdk.getInstance().getAuthListener()) {
            listener.onLogout();
        }
    }

    @Override
    @NonNull
    public Collection<MucAuthListener> getAuthListener() {
        return mListeners;
    }

    @NonNull
    @Override
    public LoginInfo getLoginInfo() {
        // The persisted session is loaded once and then kept in memory; when neither exists, the
        // method throws rather than returning null.
        if (loginInfo == null) {
            //本地保存
            loginInfo = MucRepository.lastLoginInfo();
        }
        if (loginInfo == null)
            throw new MucAuthException("loginInfo == null");
        return loginInfo;
    }

    /**
     * Calls Ffun once per listener: the repeated src stream is zipped with the listener
     * collection, and zip completes when the collection runs out. With three listeners, src is
     * emitted three times, once for each listener. This runs on the listener scheduler, so src is
     * returned before any listener has been called.
     */
    private <T> T handlerListener(T src, BiFunction<T, MucAuthListener, MucAuthListener> Ffun) {
        final T result = src;
        Observable.just(result)
                .repeat()
                .subscribeOn(MucSdk.getInstance().getOption().getListenerScheduler())
                .zipWith(getAuthListener(), Ffun)
                .doOnError(MLog::e)
                .subscribe();
        return result;
    }


    @NonNull
    private MucAuthListener onLoginStart(Map<String, String> map, MucAuthListener mucAuthListener) {
        try {
            // Trace: packLoginParams sets "0", giving false; packAutoParams sets "1", giving true;
            // a missing key also gives true.
            boolean isPwdLogin = !TextUtils.equals(map.get("passwordType"), "0");
            mucAuthListener.onStartLogin(isPwdLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mucAuthListener;
    }

    @NonNull
    private MucAuthListener onLoginResult(Result<LoginInfo> result, MucAuthListener mucAuthListener) {
        try {
            MLog.i("muc onLoginResult:" + result.isSuccess());
            if (result.isSuccess()) {
                mucAuthListener.onLoginSuccess(result.getData());
            } else {
                // A failed server result is wrapped with its code and message, so CoreAuthListener
                // can match the error code.
                mucAuthListener.onLoginFail(new McHttpException(result.getCode(), result.getMsg()));
            }
        } catch (Throwable e) {
            MLog.e(e);
        }
        return mucAuthListener;
    }

    @NonNull
    private MucAuthListener onLoginError(Throwable throwable, MucAuthListener mucAuthListener) {
        try {
            mucAuthListener.onLoginFail(throwable);
        } catch (Exception e) {
            MLog.e("onLoginError:" + e.getMessage());
        }
        return mucAuthListener;
    }

    private Observable<Result<LoginInfo>> setHandlerListener(Map<String, String> args, Observable<Result<LoginInfo>> loginResultObservable) {
        // Each hook passes its value through unchanged; listener calls are scheduled
        // asynchronously and never alter the login result.
        return loginResultObservable
                .doOnError(throwable -> handlerListener(throwable, this::onLoginError))
                .doOnSubscribe(disposable -> handlerListener(args, this::onLoginStart))
                .map(result -> handlerListener(result, this::onLoginResult));

    }

    @Override
    @Nullable
    public UserDetail getUserInfo() {
        return MucRepository.userInfo();
    }

    @Override
    public String idmToken() {
        // Empty string when no IDM info has been stored.
        String token = "";
        IdmInfo idmInfo = MucRepository.lastIdmInfo();
        if (idmInfo != null) {
            token = idmInfo.getSiamtgt();
        }
        return token;
    }

    @Override
    public String lastAccount() {
        return MucRepository.lastAccount();
    }

    @Override
    public String lastPassword() {
        return MucRepository.lastPassword();
    }

    /**
     * Clears only the persisted login info; the loginInfo field of an instance keeps its value.
     */
    public static void clearLoginInfo() {
        MucRepository.clearLoginInfo();
    }
}
