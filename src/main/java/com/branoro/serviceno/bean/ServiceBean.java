/*
 * Keeps one shared object that talks to the subscription REST service and holds a local database
 * copy of subscribed services and the pushes they send. Two REST clients are built lazily and
 * share an interceptor that appends the app key and the current locale to each request. Network
 * calls run through RxJava on IO threads, write their results through the DAO classes, and
 * announce changes over EventBus and a LiveData field. Each instance registers itself on the
 * default EventBus when built, so it handles push, disable, open-content and language-refresh
 * events. A static map from sid to title caches service names and is filled from the database or
 * replaced by a full reload.
 */
package com.branoro.serviceno.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.error.McHttpException;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.branoro.fragment.McDialogFragment;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.MdEvent;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.branoro.mika.rest.MikaClient;
import com.branoro.serviceno.R;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.dao.ServiceMessageDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ServiceDisableEvent;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.event.ServiceSavePushEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.event.SubscribeRefreshFailEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.info.ServiceWelcomeInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServiceRestClient;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.tencent.wcdb.database.SQLiteConstraintException;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.eventbus.rx.transformer.ResultTransformer;
import app.eventbus.common.AppManager;
import app.eventbus.ui.LifecycleHost;
import app.eventbus.network.service.ServiceBuilder;
import app.news.core.NormalNotificationHandler;
import app.news.core.util.ToastHelper;
import app.platform.config.db.helper.DatabaseManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the shared clients, caches and event handlers for services. getInstance returns the shared
 * object, but the constructor is public, and every constructed instance registers on the default
 * EventBus and receives every event.
 */
public class ServiceBean {
    /**
     * Built on the first call to getMikaClient and reused afterwards; it is public, so it can be
     * read while still null.
     */
    public MikaClient mikaClient;
    /**
     * Built on the first call to getSnRestClient and reused by every network method in this class.
     */
    public ServiceRestClient snRestClient;
    /**
     * Rewrites each outgoing URL by adding appKey and the app locale as query parameters, e.g.
     * .../list?page=1 becomes .../list?page=1&appKey=<key>&locale=zh_CN. The locale is read on
     * each request, so a language change reaches later requests without rebuilding either client.
     * appKey is read through this when a request runs, not when the lambda is created.
     */
    public final Interceptor appKeyInterceptor = chain -> {
        Request oldRequest = chain.request();
        Locale locale = LocaleHelper.getLocale(BaseApplication.getInstance());
        // 添加新的参数
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                .newBuilder()
                .addQueryParameter("appKey", this.appKey)
                .addQueryParameter("locale", locale.toString());
        // 新的请求
        Request newRequest = oldRequest.newBuilder().url(authorizedUrlBuilder.build()).build();
        return chain.proceed(newRequest);
    };
    /**
     * Set once by getInstance while holding the class lock, then returned on every later call.
     */
    public static ServiceBean instance;
    public static final String MODULE_CONFERENCE = "com.branoro.mission.videoConference";
    public static final String MODULE_NATIVE_SCHEDULE = "com.branoro.mission.schedule";
    /**
     * Cache from service sid to title, shared across threads. Every read and write in this class
     * locks on the map itself. getServiceNoName fills it from the database, and loadService
     * replaces it as a whole.
     */
    public static final HashMap<String, String> serviceNameMap = new HashMap<>();
    /**
     * Set under this object's lock just before getServiceNoName calls loadService, so an empty
     * local table starts at most one network load from that path.
     */
    public boolean loadRequested = false;

    /**
     * Returns the live map, not a copy. This class locks on the same map for each access.
     */
    public static HashMap getServiceNameMap() {
        return serviceNameMap;
    }

    public ServiceBean() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static ServiceBean getInstance() {
        if (instance == null) {
            synchronized (ServiceBean.class) {
                if (instance == null) {
                    instance = new ServiceBean();
                }
            }
        }
        return instance;
    }

    /**
     * These are read once when the object is built. Java runs field initializers before the
     * constructor body, so they are set before the constructor registers on EventBus.
     */
    public final String appKey = NormalNotificationHandler.getAppKey();
    public final String baseUrl = NormalNotificationHandler.getBaseUrl();
    /**
     * Base of the article page link that the open-content handler builds for messages with msgType
     * 1.
     */
    public final String imageTextUrl = NormalNotificationHandler.getImageTextUrl();


    /**
     * Returns the cached title for a numeric service id, or the caller's name when none is cached.
     * An empty cache starts an asynchronous reload, but the answer still comes from the cache as
     * it is now. For example, id 42 with an empty map returns name at once, and a later call
     * returns the title once the reload has stored key "42".
     */
    public String getServiceNoName(int id, String name) {
        boolean mapEmpty;
        // The check is only a snapshot. Two calls can both see an empty map and start two database
        // reads, and each read puts the same entries.
        synchronized (serviceNameMap) {
            mapEmpty = serviceNameMap.isEmpty();
        }
        if (mapEmpty) {
            // Reads every stored service on an IO thread. Errors in the read or the handler are
            // only logged through MLog.e.
            Flowable.fromCallable(() -> new ServiceDao(BaseApplication.getInstance()).getDao().queryForAll())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(list -> {
                        // A filled table loads the map and posts REFRESH, so lists can redraw with
                        // real titles in place of the fallback names.
                        if (list != null && list.size() > 0) {
                            for (ServiceInfo serviceInfo : list) {
                                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getSid())) {
                                    synchronized (serviceNameMap) {
                                        serviceNameMap.put(serviceInfo.getSid(), serviceInfo.getTitle());
                                    }
                                }
                            }
                            EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.REFRESH));
                        } else {
                            // An empty table starts a full network load. loadRequested, checked
                            // and set under this object's lock, limits this path to one load.
                            synchronized (this) {
                                if (!loadRequested) {
                                    loadRequested = true;
                                    loadService();
                                }
                            }
                        }
                    }, MLog::e);
        }
        // Keys are sid strings, so the int id becomes its decimal text before the lookup, e.g. 42
        // becomes "42".
        String key = String.valueOf(id);
        String title;
        synchronized (serviceNameMap) {
            title = serviceNameMap.get(key);
        }
        // A missing or empty title falls back to the name passed in.
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return name;
        }
    }

    /**
     * Builds the client on first use with appKeyInterceptor and a Gson that parses dates in the
     * pattern "yyyy-MM-dd HH:mm:ss", then reuses it.
     */
    public MikaClient getMikaClient() {
        if (mikaClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            builder.addInterceptor(appKeyInterceptor);
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            // Reads the base URL again here instead of using the baseUrl field, and adds no
            // trailing separator as getSnRestClient does.
            mikaClient = new ServiceBuilder.Builder()
                    .client(builder)
                    .gson(gson)
                    .baseUrl(NormalNotificationHandler.getBaseUrl())
                    .create(MikaClient.class);
        }
        return mikaClient;
    }

    /**
     * Builds the main client on first use. Application interceptors run in the order they were
     * added, the language one first and then appKeyInterceptor. MucRestInterceptor is a network
     * interceptor, so it runs later, next to the HTTP exchange, and sees the URL with the added
     * query parameters.
     */
    public ServiceRestClient getSnRestClient() {
        if (snRestClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            builder.addInterceptor(new LanguageInterceptor(BaseApplication.getInstance()));
            builder.addNetworkInterceptor(new MucRestInterceptor());
            builder.addInterceptor(appKeyInterceptor);
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            snRestClient = new ServiceBuilder.Builder()
                    .client(builder)
                    .gson(gson)
                    .baseUrl(baseUrl.endsWith(File.separator) ? baseUrl : baseUrl + File.separator)
                    .create(ServiceRestClient.class);
        }
        return snRestClient;
    }

    /**
     * Searches services by name text for one page. It applies ResultTransformer but sets no
     * schedulers, so the caller picks the threads.
     */
    public Observable<Result<ServiceSearchResult>> getServiceForName(String nameTxt, int currentPageIndex, int pageSize) {
        return getSnRestClient().getServiceForName(nameTxt, currentPageIndex, pageSize)
                .compose(new ResultTransformer<>());
    }


    /**
     * Looks up a service by sid, first in the local table and then over the network. It returns
     * null when neither has it, because blockingGet on an empty Maybe yields null. A network error
     * is rethrown from blockingGet, not turned into null. A service found remotely is returned but
     * not stored.
     */
    @Nullable
    @WorkerThread
    public ServiceInfo getServiceInfo(@NotNull String sid) {
        // fromCallable defers the DAO query until subscription, so the database is only read once
        // blockingGet below runs.
        Observable<Result<ServiceInfo>> local = Observable.fromCallable(() -> {
            ServiceInfo serviceInfo = new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sid);
            Result<ServiceInfo> result = new Result<>();
            result.setData(serviceInfo);
            return result;
        });
        // Building this Observable sends nothing. The request goes out only if concat reaches it
        // after the local lookup found no service.
        Observable<Result<ServiceInfo>> remote = getSnRestClient().getServiceById(sid)
                .compose(new ResultTransformer<>());
        // concat subscribes to remote only after local has completed, and firstElement stops at
        // the first Result that carries a service. blockingGet blocks the calling thread, so this
        // must not run on the main thread.
        return Observable.concat(local, remote)
                .filter(r -> r.getData() != null)
                .firstElement()
                .map((Function<Result<ServiceInfo>, ServiceInfo>) Result::getData)
                .blockingGet();
    }

    /**
     * 增加订阅
     */
    public void addSubscribe(@NonNull LifecycleHost provider, @NonNull ServiceInfo serviceInfo, @Nullable Runnable callback) {
        // Calls the subscribe endpoint and, on success, stores the service as subscribed and
        // notifies listeners. The request runs on an IO thread, bindToLifecycle ties it to the
        // host's lifecycle, and the observer callbacks run on the main thread.
        getSnRestClient().addSubcription(serviceInfo.getSid())
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(provider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // A failure is logged and shown as a short toast, and the callback does
                        // not run.
                        MLog.e("addSubscription:" + e.getMessage());
                        ToastUtils.showShort(BaseApplication.getInstance(), R.string.service_add_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull Result result) throws Exception {
                        // letter holds the title as toneless pinyin in upper case, e.g. a title
                        // whose pinyin is "fuwu" is stored with letter "FUWU".
                        serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "",
                                PinyinFormat.WITHOUT_TONE).toUpperCase());
                        // The row is marked as belonging to the current user and as subscribed
                        // before it is saved.
                        serviceInfo.setUid(NormalNotificationHandler.getUserId());
                        serviceInfo.setHasSubed(true);
                        // A database failure is only logged. The success toast, callback and
                        // events still follow even if no local row was written.
                        try {
                            new ServiceDao(BaseApplication.getInstance()).saveService(serviceInfo);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        ToastUtils.showShort(BaseApplication.getInstance(), R.string.service_add_success);
                        ServiceSubscribeChangeEvent serviceSubscribeChangeEvent = new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.ADD);
                        serviceSubscribeChangeEvent.setServiceId(serviceInfo.getSid());
                        // The callback runs before the EventBus post and the LiveData update, all
                        // on the main thread.
                        if (callback != null) callback.run();
                        EventBus.getDefault().post(serviceSubscribeChangeEvent);
                        // postValue hands the value to the main thread later. If several values
                        // are posted before observers run, only the last one is delivered.
                        subscriptChangeLiveData.postValue(serviceInfo);
                    }
                });
    }

    /**
     * Same as the three-argument form with no callback.
     */
    public void addSubscribe(@NonNull LifecycleHost provider, ServiceInfo serviceInfo) {
        addSubscribe(provider, serviceInfo, null);
    }

    /**
     * 取消订阅
     */
    public void delSubscribe(LifecycleHost provider, ServiceInfo serviceInfo) {
        // A null service returns at once and sends no request.
        if (serviceInfo == null) {
            return;
        }
        // Calls the unsubscribe endpoint. On success it clears the service's local data; on
        // failure it may show the server's message in a dialog.
        getSnRestClient()
                .delSubcription(serviceInfo.getSid())
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(provider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result>() {
                    // Returns false for every error; onFailed below handles the message shown to
                    // the user.
                    @Override
                    public boolean showToast(@NonNull Throwable e) {
                        return false;
                    }

                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // The dialog needs an activity. With none on top, the failure shows
                        // nothing.
                        Activity activity = AppManager.getTopActivity();
                        if (activity == null) {
                            return;
                        }

                        // Only McHttpException shows its message. Other error types return with no
                        // dialog.
                        if (e instanceof McHttpException) {
                            TipDialog tipDialog = TipDialog.newInstance(e.getMessage());
                            // A FragmentActivity gets the TipDialog fragment, which rebuilds its
                            // message from its arguments after recreation. Other activities get a
                            // platform AlertDialog with the same message and button.
                            if (activity instanceof FragmentActivity) {
                                tipDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                            } else {
                                new android.app.AlertDialog.Builder(activity)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton(R.string.sn_i_known, null)
                                        .show();
                            }
                        }

                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                    }

                    @Override
                    public void onSuccess(@NonNull Result result) throws Exception {

                        // The in-memory flag is cleared first, so holders of this object see it as
                        // unsubscribed even if the database steps below fail.
                        serviceInfo.setHasSubed(false);
                        try {
                            // A mode change request with mode 3 is posted before the pushes are
                            // cleared and the service row is deleted. clearMessage logs its own
                            // errors. An SQLException from deleteService is logged, and the toast
                            // and events below still run.
                            EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(serviceInfo.getSid(), 3));
                            clearMessage(serviceInfo);
                            new ServiceDao(BaseApplication.getInstance()).deleteService(serviceInfo.getSid());
                        } catch (SQLException e) {
                            MLog.e(e);
                        }
                        ToastUtils.showShort(BaseApplication.getInstance(), R.string.service_delete_success);
                        // Listeners receive DELETE with the sid, and LiveData observers get the
                        // object with hasSubed now false.
                        ServiceSubscribeChangeEvent serviceSubscribeChangeEvent = new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.DELETE);
                        serviceSubscribeChangeEvent.setServiceId(serviceInfo.getSid());
                        EventBus.getDefault().post(serviceSubscribeChangeEvent);
                        subscriptChangeLiveData.postValue(serviceInfo);
                    }
                });
    }

    /**
     * Refreshes one service from the server, updates its stored row and reports to the callback.
     * This method sets no observeOn, so it does not itself move the callback to the main thread.
     */
    public void fetchSubscribe(String sid, GetServiceInfoCallBack callback, boolean showToast) {
        getSnRestClient().getServiceById(sid).subscribeOn(Schedulers.io()).compose(new ResultTransformer<>())
                .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                    // The showToast argument decides, per call, what this hook returns for every
                    // error.
                    @Override
                    public boolean showToast(Throwable e) {
                        return showToast;
                    }

                    @Override
                    public void onSuccess(Result<ServiceInfo> result) throws Exception {
                        final ServiceInfo serviceInfo = result.getData();
                        if (serviceInfo != null) {
                            // The letter is recomputed from the fresh title, as when subscribing.
                            serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "",
                                    PinyinFormat.WITHOUT_TONE).toUpperCase());
                            try {
                                // update changes only an existing row matched by id. A service
                                // that is not yet stored is not inserted, and an SQLException is
                                // printed and ignored.
                                new ServiceDao(BaseApplication.getInstance()).getDao().update(serviceInfo);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // The callback also runs when the server returned no data, with a null
                        // service.
                        if (callback != null) {
                            callback.callBack(serviceInfo, result);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A failure becomes a new Result with code -100 and the exception message.
                        // Callers handle both outcomes through one callback, with a null service
                        // on failure.
                        Result<ServiceInfo> r = new Result<>();
                        r.setCode(-100);
                        r.setMsg(e.getMessage());
                        if (callback != null) {
                            callback.callBack(null, r);
                        }
                    }
                });
    }

    /**
     * Reads the service by sid on the calling thread. Any exception becomes null, so null means
     * either not stored or failed.
     */
    public ServiceInfo fetchSubscribeLocal(String sId) {
        ServiceInfo serviceInfo;
        try {
            serviceInfo = new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sId);
        } catch (Exception e) {
            MLog.e(e);
            serviceInfo = null;
        }
        return serviceInfo;
    }

    /**
     * Deletes every stored push for the service's sid, then posts a change event. If the delete
     * throws, the event is skipped and the exception is logged.
     */
    public void clearMessage(ServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }
        try {
            new ServicePushDao(BaseApplication.getInstance()).deleteBySid(serviceInfo.getSid());
            EventBus.getDefault().post(new ServiceMessageChangeEvent());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Builds a text push for a stored service, saves it and returns it. It returns null when the
     * sid is not in the local table or any step throws. No pushId is set here.
     */
    public ServicePushInfo saveText(String sId, boolean isSend,@Nullable String text) {
        try {
            ServiceInfo serviceInfo = new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sId);

            if (serviceInfo != null) {
                ServicePushInfo servicePushInfo = new ServicePushInfo();
                servicePushInfo.setSubscribe(serviceInfo);
                servicePushInfo.setContent(text);
                servicePushInfo.setPushType("text");
                servicePushInfo.setSend(isSend);
                // isSend is set on the object and set again by savePush to the same value.
                savePush(servicePushInfo, serviceInfo,isSend);
                return servicePushInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each overload passes on to the list form. The single-item forms wrap the push in a singleton
     * list, and isSend defaults to false.
     */
    public void savePush(ServicePushInfo pushInfo, ServiceInfo serviceInfo) {
        savePush(pushInfo, serviceInfo, false);
    }

    public void savePush(ServicePushInfo pushInfo, ServiceInfo serviceInfo, boolean isSend) {
        savePush(Collections.singletonList(pushInfo), serviceInfo, isSend);
    }

    public void savePush(List<ServicePushInfo> pushInfo, ServiceInfo serviceInfo) {
        savePush(pushInfo, serviceInfo, false);
    }

    /**
     * Writes each push and its per-language message lists, then posts one ServiceSavePushEvent
     * carrying the first push of the list, even if that push was skipped as a duplicate. No
     * transaction is used, so an exception stops the loop and keeps the rows already created. It
     * also skips the event and is logged.
     */
    public void savePush(List<ServicePushInfo> pushInfoList, ServiceInfo serviceInfo, boolean isSend) {
        try {
            // Null or empty input returns before any row or event.
            if (pushInfoList == null || pushInfoList.isEmpty()) {
                return;
            }
            for (ServicePushInfo pushInfo : pushInfoList) {
                // Each push, including ones skipped below, gets the service and the send flag set
                // on the caller's object.
                pushInfo.setSubscribe(serviceInfo);
                pushInfo.setSend(isSend);
                // A pushId that is already stored is skipped; the pushes after it are still saved.
                ServicePushInfo pushInfoInDB = new ServicePushDao(BaseApplication.getInstance()).queryByPushId(pushInfo.getPushId());
                if (pushInfoInDB != null) {
                    continue;
                }
                // The push row is created first so each message row below can point at it through
                // setServicePush.
                new ServicePushDao(BaseApplication.getInstance()).getDao().create(pushInfo);
                List<ServiceMessageInfo> msgSet = pushInfo.getMsgList();
                List<ServiceMessageInfo> enMsgSet = pushInfo.getEnMsgList();
                List<ServiceMessageInfo> jpMsgSet = pushInfo.getJpMsgList();
                // The lists are taken off the push while the messages are created, then put back
                // as new ArrayList copies. Afterwards the push no longer holds the caller's
                // original list objects.
                pushInfo.setMsgList(null);
                pushInfo.setJpMsgList(null);
                pushInfo.setEnMsgList(null);
                if (msgSet != null) {
                    for (int j = 0; j < msgSet.size(); j++) {
                        ServiceMessageInfo serviceMessageInfoInDB = msgSet.get(j);
                        serviceMessageInfoInDB.setServicePush(pushInfo);
                        // Language codes match classifyServiceMessageInfo: 1 for msgList, 2 for
                        // enMsgList, 3 for jpMsgList.
                        serviceMessageInfoInDB.setLanguageType(1);
                        new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                    }
                    pushInfo.setMsgList(new ArrayList<>(msgSet));
                }
                if (enMsgSet != null) {
                    for (int j = 0; j < enMsgSet.size(); j++) {
                        ServiceMessageInfo serviceMessageInfoInDB = enMsgSet.get(j);
                        serviceMessageInfoInDB.setServicePush(pushInfo);
                        serviceMessageInfoInDB.setLanguageType(2);
                        new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                    }
                    pushInfo.setEnMsgList(new ArrayList<>(enMsgSet));
                }
                if (jpMsgSet != null) {
                    for (int j = 0; j < jpMsgSet.size(); j++) {
                        ServiceMessageInfo serviceMessageInfoInDB = jpMsgSet.get(j);
                        serviceMessageInfoInDB.setServicePush(pushInfo);
                        serviceMessageInfoInDB.setLanguageType(3);
                        new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                    }
                    pushInfo.setJpMsgList(new ArrayList<>(jpMsgSet));
                }
            }
            // The event reads serviceInfo's sid, title and icon. A null serviceInfo throws here,
            // so no event is posted and the exception is logged.
            EventBus.getDefault().post(new ServiceSavePushEvent(pushInfoList.get(0),
                    serviceInfo, serviceInfo.getSid(), serviceInfo.getTitle(), serviceInfo.getIcon()));
        } catch (Exception e) {
            MLog.e(e);
        }

    }

    /**
     * Stores one push under a service known only by sid. It uses a new ServiceInfo that carries
     * just that sid, so no service row is read or written. Unlike savePush it has no pushId
     * duplicate check and posts no event. A SQLiteConstraintException is logged with the pushId
     * and sid in place of the exception itself.
     */
    public void savePushFromSession(@NonNull ServicePushInfo sp, String sId) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setSid(sId);
        try {
            sp.setSubscribe(serviceInfo);
            sp.setSend(false);

            // The push row is created before its messages, which then point at it. The lists are
            // detached and put back as copies, as in savePush.
            new ServicePushDao(BaseApplication.getInstance()).getDao().create(sp);
            List<ServiceMessageInfo> msgSet = sp.getMsgList();
            List<ServiceMessageInfo> enMsgSet = sp.getEnMsgList();
            List<ServiceMessageInfo> jpMsgSet = sp.getJpMsgList();
            sp.setMsgList(null);
            sp.setJpMsgList(null);
            sp.setEnMsgList(null);
            if (msgSet != null) {
                for (int j = 0; j < msgSet.size(); j++) {
                    ServiceMessageInfo serviceMessageInfoInDB = msgSet.get(j);
                    serviceMessageInfoInDB.setServicePush(sp);
                    serviceMessageInfoInDB.setLanguageType(1);
                    new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                }
                sp.setMsgList(new ArrayList<>(msgSet));
            }
            if (enMsgSet != null) {
                for (int j = 0; j < enMsgSet.size(); j++) {
                    ServiceMessageInfo serviceMessageInfoInDB = enMsgSet.get(j);
                    serviceMessageInfoInDB.setServicePush(sp);
                    serviceMessageInfoInDB.setLanguageType(2);
                    new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                }
                sp.setEnMsgList(new ArrayList<>(enMsgSet));
            }
            if (jpMsgSet != null) {
                for (int j = 0; j < jpMsgSet.size(); j++) {
                    ServiceMessageInfo serviceMessageInfoInDB = jpMsgSet.get(j);
                    serviceMessageInfoInDB.setServicePush(sp);
                    serviceMessageInfoInDB.setLanguageType(3);
                    new ServiceMessageDao(BaseApplication.getInstance()).getDao().create(serviceMessageInfoInDB);
                }
                sp.setJpMsgList(new ArrayList<>(jpMsgSet));
            }
        } catch (Exception e) {
            // Messages already created before the failure stay in the table, since no transaction
            // wraps these writes.
            if (e instanceof SQLiteConstraintException) {
                MLog.e("SQLiteConstraintException pushId:%s,sid:%s", sp.getPushId(), sId);
            } else {
                MLog.e(e);
            }
        }
    }


    /**
     * Sorts the push's flat message collection into three per-language lists by languageType 1, 2
     * or 3. Messages of any other type are left out. It appends to lists that already exist, so a
     * second call on the same push adds each message twice.
     */
    public static void classifyServiceMessageInfo(ServicePushInfo pushInfo) {
        // Iterates a copy, so iterator.remove only shrinks that copy and leaves the push's own
        // collection unchanged.
        Iterator<ServiceMessageInfo> iterator = new ArrayList<>(pushInfo.getMsgCollection()).iterator();
        // 按语言类型分到三个列表
        while (iterator.hasNext()) {
            ServiceMessageInfo serviceMessageInfo = iterator.next();
            if (serviceMessageInfo.getLanguageType() == 1) {
                List<ServiceMessageInfo> messages = pushInfo.getMsgList();
                if (messages == null) {
                    messages = new ArrayList<>();
                    pushInfo.setMsgList(messages);
                }
                messages.add(serviceMessageInfo);
                iterator.remove();
            } else if (serviceMessageInfo.getLanguageType() == 2) {//2.英文
                List<ServiceMessageInfo> messages = pushInfo.getEnMsgList();
                if (messages == null) {
                    messages = new ArrayList<>();
                    pushInfo.setEnMsgList(messages);
                }
                messages.add(serviceMessageInfo);
                iterator.remove();
            } else if (serviceMessageInfo.getLanguageType() == 3) {//3.日语
                List<ServiceMessageInfo> messages = pushInfo.getJpMsgList();
                if (messages == null) {
                    messages = new ArrayList<>();
                    pushInfo.setJpMsgList(messages);
                }
                messages.add(serviceMessageInfo);
                iterator.remove();
            }
        }


    }

    /**
     * Marker looked for in a jump URL. When it is present, handleJumpUrl passes no service sid to
     * the web page.
     */
    public static final String WIDGET_IDENTIFIER_PARAM = "mc_widget_identifier=";


    /**
     * Opens a link in the in-app web page with share data. An empty link shows a toast and opens
     * nothing.
     */
    public void handleJumpUrl(ServiceInfo serviceInfo, String pageTitle, String jumpUrl, int shareRange, String summary,
                              String imgurlS, String title, boolean checkLock) {
        if (TextUtils.isEmpty(jumpUrl)) {
            ToastHelper.getInstance(BaseApplication.getInstance()).showToast(R.string.mc_url_cant_be_null);
            return;
        }

        try {
            URLParser parser = new URLParser(jumpUrl);
            // The username query parameter is set to the current user id before the page opens.
            parser.updateParams("username", NormalNotificationHandler.getUserId());
            // One host gets the encoded form from toString, and every other host gets the form
            // without encoding. A parse failure is printed and leaves jumpUrl as passed in.
            if (parser.getHost().toLowerCase().equals("mp.weixin.qq.com")) {
                jumpUrl = parser.toString();
            } else {
                jumpUrl = parser.toStringWithOutEncode();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Intent intent = new Intent();
        // checkLock goes to the web page in the intent extras.
        intent.putExtra("checkLock", checkLock);
        WebHelper.Builder builder = new WebHelper.Builder(BaseApplication.getInstance(), intent)
                .url(jumpUrl)
                .shareFlag(true)
                .title(pageTitle).from(1)
                .imageUrl(imgurlS)
                .content(summary)
                .defTitle(title)
                .shareRange(shareRange)
                .userAgent(UserAgentType.ServiceNo);
        // The sid is passed only when a service is known and the URL lacks the widget marker.
        if (!jumpUrl.contains(WIDGET_IDENTIFIER_PARAM) && serviceInfo != null) {
            builder.sid(serviceInfo.getSid());
        }
        builder.start();
    }

    /**
     * Named type values. welcome passes its type argument to the endpoint unchanged.
     */
    public static final int TYPE_WELCOME = 1;
    public static final int TYPE_REPLY = 2;

    /**
     * Requests the greeting or reply text for a service, stores it as a local text push and posts
     * a ServiceMessageChangeEvent with it. defaultText is used when the request fails or returns
     * blank text. If that is empty too, nothing is stored.
     */
    public void welcome(String sId, int type, ServiceInfo serviceInfo, String defaultText) {
        getSnRestClient().welcome(sId, type)
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .subscribe(new SNRestObserver<Result<ServiceWelcomeInfo>>() {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // The fallback push on failure gets no pushId, unlike the success path.
                        if (TextUtils.isEmpty(defaultText)) {
                            return;
                        }
                        ServicePushInfo servicePushInfo = new ServicePushInfo();
                        servicePushInfo.setPushType("text");
                        servicePushInfo.setContent(defaultText);
                        savePush(servicePushInfo, serviceInfo);
                        EventBus.getDefault().post(new ServiceMessageChangeEvent(servicePushInfo, serviceInfo));
                    }

                    @Override
                    public void onSuccess(@NonNull Result<ServiceWelcomeInfo> result) throws Exception {
                        ServiceWelcomeInfo welcomeInfo = result.getData();
                        String text = welcomeInfo != null ? welcomeInfo.getReplyText() : null;
                        // Whitespace-only text counts as missing, e.g. "  " is replaced by
                        // defaultText.
                        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                            text = defaultText;
                        }
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        ServicePushInfo servicePushInfo = new ServicePushInfo();
                        servicePushInfo.setPushType("text");
                        servicePushInfo.setContent(text);
                        // The pushId is the current time in milliseconds. savePush's duplicate
                        // check skips it only if a stored push already has that same id.
                        servicePushInfo.setPushId(String.valueOf(System.currentTimeMillis()));
                        savePush(servicePushInfo, serviceInfo);
                        EventBus.getDefault().post(new ServiceMessageChangeEvent(servicePushInfo, serviceInfo));
                    }
                });

    }

    /**
     * Hands logout to the shared database manager.
     */
    public static void doLogout() {
        DatabaseManager.logout();
    }

    /**
     * Empties the message, push and menu tables but keeps the service table. Each statement runs
     * on its own, so a failure partway leaves the earlier tables empty. Errors are only printed.
     */
    public void clearData() {
        try {
            SQLiteDatabase db = DatabaseManager.getHelper(BaseApplication.getInstance()).getWritableDatabase();
            db.execSQL("DELETE FROM ServiceMessageTable;");
            db.execSQL("DELETE FROM ServicePushInfo;");
            db.execSQL("DELETE FROM ServiceMenuTable;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the id column, so the returned objects hold nothing but their id. Any exception
     * gives null.
     */
    public List<ServiceInfo> getAllServiceNoIds() {
        try {
            return new ServiceDao(BaseApplication.getInstance()).getDao().queryBuilder().selectColumns("id").query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one stored service by sid on the calling thread. Any exception gives null.
     */
    public ServiceInfo getServiceNo(String sId) {
        try {
            return new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Replaces the whole local list. The delete and the inserts all run in one transaction, so if
     * an insert fails the stored rows roll back; the name map is replaced only after the commit. A null list in the result
     * also fails the transaction. Services are stored sorted by ascending businessType.
     */
    public void loadService() {
        // The request runs on an IO thread. A failure is logged and posts
        // SubscribeRefreshFailEvent so screens can stop waiting.
        getSnRestClient().getSubService().subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .subscribe(new SNRestObserver<Result<List<ServiceInfo>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        EventBus.getDefault().post(new SubscribeRefreshFailEvent());
                    }

                    @Override
                    public void onSuccess(Result<List<ServiceInfo>> result) throws Exception {
                        Dao<ServiceInfo, ?> dao = new ServiceDao(BaseApplication.getInstance()).getDao();
                        // Names are gathered in a local map during the transaction, so the shared
                        // cache stays as it was if the transaction rolls back.
                        HashMap<String, String> names = new HashMap<>();
                        TransactionManager.callInTransaction(dao.getConnectionSource(), () -> {
                            dao.deleteBuilder().delete();
                            List<ServiceInfo> serviceInfoList = result.getData();
                            // Sorts the server's list in place by ascending businessType, e.g.
                            // types 3, 1, 2 are stored as 1, 2, 3. Collections.sort is stable, so
                            // services with equal types keep the server's order.
                            Collections.sort(serviceInfoList, (o1, o2) -> o1.getBusinessType() - o2.getBusinessType());
                            int size = serviceInfoList.size();
                            for (int i = 0; i < size; i++) {
                                ServiceInfo serviceInfo = serviceInfoList.get(i);
                                names.put(serviceInfo.getSid(), serviceInfo.getTitle());
                                serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "",
                                        PinyinFormat.WITHOUT_TONE).toUpperCase());
                                dao.create(serviceInfo);
                            }
                            return true;
                        });
                        // The clear and refill happen under the map's lock, so getServiceNoName
                        // never reads a half-filled map.
                        synchronized (serviceNameMap) {
                            serviceNameMap.clear();
                            serviceNameMap.putAll(names);
                        }
                        // Listeners receive REFRESH only after both the commit and the cache swap.
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.REFRESH));
                    }
                });
    }


    /**
     * Emits the service whose subscription was just added or removed. hasSubed on the emitted
     * object tells which.
     */
    public final MutableLiveData<ServiceInfo> subscriptChangeLiveData = new MutableLiveData<>();


    /**
     * Receives the service, or null, and the Result. On a fetch failure the Result is built
     * locally with code -100.
     */
    public interface GetServiceInfoCallBack {
        void callBack(ServiceInfo serviceInfo, Result result);
    }

    /**
     * Reads the latest stored push for the sid through the push DAO and leaves the SQLException to
     * the caller.
     */
    public ServicePushInfo queryLatestPushInfo(String sId) throws SQLException {
        return new ServicePushDao(BaseApplication.getInstance()).queryLatest(sId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventRecPush(ServiceRecPushEvent pushEvent) {
        final String sId = pushEvent.sid;
        try {
            ServiceInfo serviceInfo = new ServiceDao(BaseApplication.getInstance()).getDao().queryBuilder().where().eq("sid", sId).queryForFirst();
            if (serviceInfo == null) {
                getSnRestClient().getServiceById(sId).subscribeOn(Schedulers.io())
                        .compose(new ResultTransformer<>())
                        .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                            // A failed fetch is ignored, and the push event leaves no row behind.
                            @Override
                            public void onFailed(Throwable e) {
                            }

                            @Override
                            public void onSuccess(Result<ServiceInfo> result) throws Exception {
                                final ServiceInfo serviceInfo = result.getData();
                                if (serviceInfo != null) {
                                    serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "",
                                            PinyinFormat.WITHOUT_TONE).toUpperCase());
                                }
                                try {
                                    // create inserts a new row, and an SQLException is printed and
                                    // ignored.
                                    new ServiceDao(BaseApplication.getInstance()).getDao().create(serviceInfo);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventRemoveService(ServiceDisableEvent disableEvent) {
        final String sid = disableEvent.getServiceInfo().getSid();
        try {
            ServiceInfo serviceInfo = new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sid);
            if (serviceInfo == null) {
                return;
            }
            serviceInfo.setIsBlock(disableEvent.getServiceInfo().getIsBlock());
            serviceInfo.setIsDeleted(disableEvent.getServiceInfo().getIsDeleted());
            new ServiceDao(BaseApplication.getInstance()).getDao().update(serviceInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog fragment that shows one message with a single acknowledge button. The message goes
     * through the arguments bundle, so it survives recreation.
     */
    public static class TipDialog extends McDialogFragment {
        public static final String EXTRA_MSG = "msg";

        public static TipDialog newInstance(@NonNull String msg) {
            TipDialog dialog = new TipDialog();
            Bundle args = new Bundle();
            args.putString(EXTRA_MSG, msg);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the fragment was created without newInstance.
            String msg = requireArguments().getString(EXTRA_MSG);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setPositiveButton(R.string.sn_i_known, null)
                    .create();
        }
    }

    /**
     * Builds an outgoing empty text push tied to the stored service, without saving it. The
     * service is null when the sid is not stored.
     */
    public ServicePushInfo createEmptyPushInfo(String sId) throws SQLException {
        ServiceInfo serviceInfo = new ServiceDao(BaseApplication.getInstance()).getServiceBySid(sId);

        ServicePushInfo servicePushInfo = new ServicePushInfo();
        servicePushInfo.setSubscribe(serviceInfo);
        servicePushInfo.setContent("");
        servicePushInfo.setPushType("text");
        servicePushInfo.setSend(true);
        return servicePushInfo;
    }

    /**
     * Parses the message extras as a JSON object and opens a schedule screen by class name.
     * calendarType 0 and 1 open two edit screens with userId and calendarId, and 2 opens a third
     * screen with the user id under "uid". A missing key makes get return null, and the getAs call
     * then throws.
     */
    private void openScheduleEditor(ServiceMessageInfo serviceMessageInfo) {
        String schedulePack = null;
        String extrasStr = serviceMessageInfo.getExtras();
        JsonObject jsonObject = new Gson().fromJson(extrasStr, JsonObject.class);
        int calendarType = jsonObject.get("calendarType").getAsInt();
        String userId = jsonObject.get("userId").getAsString();
        Intent intent = new Intent();
        if (calendarType == 0) {
            int calendarId = jsonObject.get("calendarId").getAsInt();
            schedulePack = "com.branoro.schedule.activity.ScheduleEditInfoActivity";
            intent.putExtra("userId", userId);
            intent.putExtra("calendarId", calendarId);
        } else if (calendarType == 1) {
            int calendarId = jsonObject.get("calendarId").getAsInt();
            schedulePack = "com.branoro.schedule.activity.MeetingEditInfoActivity";
            intent.putExtra("userId", userId);
            intent.putExtra("calendarId", calendarId);
        } else if (calendarType == 2) {
            schedulePack = "com.branoro.schedule.activity.ScheduleActivity";
            intent.putExtra("uid", userId);
        }
        intent.setComponent(new ComponentName(BaseApplication.getInstance(), schedulePack));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Sets isRead on the row whose pid matches the item. The item is changed only after the update
     * succeeds. Returns the number of rows changed, 0 when pid is null or the update throws.
     */
    @NotNull
    public static int updateReadState(@NotNull ServicePushInfo item, boolean state) {
        int affectedItem = 0;
        try {
            if (item.getPid() != null) {
                UpdateBuilder<ServicePushInfo, Integer> updateBuilder = new ServicePushDao(BaseApplication.getInstance()).getDao().updateBuilder();
                updateBuilder.updateColumnValue("isRead", state);
                updateBuilder.where().eq("pid", item.getPid());
                affectedItem = updateBuilder.update();
                MLog.i("updatePushReadState result = " + affectedItem);
                item.setRead(state);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return affectedItem;
    }

    /**
     * 打开用户指定链接消息类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceOpenContentEvent event) {
        // Runs on the main thread and decides how to open a tapped message. It returns early for
        // openType 1 or 4 and above, or a link containing "openType=1". A widget identifier picks
        // a native screen or a widget page. Otherwise msgType 1 builds an article link, and any
        // non-empty link opens through handleJumpUrl.
        ServiceMessageInfo serviceMessageInfo = event.getInfo();
        ServiceInfo serviceInfo = event.getServiceInfo();
        if (serviceMessageInfo == null || serviceMessageInfo.getOpenType() == 1 || serviceMessageInfo.getOpenType() >= 4) {
            return;
        }

        if (serviceMessageInfo.getJumpUrl() != null && serviceMessageInfo.getJumpUrl().contains("openType=1")) {
            return;
        }
        if (!TextUtils.isEmpty(serviceMessageInfo.getMc_widget_identifier())) {
            // The conference identifier opens the conference screen by class name, with no extras.
            if (TextUtils.equals(serviceMessageInfo.getMc_widget_identifier(), ServiceBean.MODULE_CONFERENCE)) {//进入音视频会议页面
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(BaseApplication.getInstance(), "com.branoro.videoconference.activity.VideoConferenceActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
                return;
            } else if (TextUtils.equals(serviceMessageInfo.getMc_widget_identifier(), MODULE_NATIVE_SCHEDULE)) {
                openScheduleEditor(serviceMessageInfo);
                return;
            } else {
                // Other identifiers store non-empty extras in PluginBean under that identifier
                // before the widget page opens.
                if (!TextUtils.isEmpty(serviceMessageInfo.getExtras())) {
                    PluginBean.getInstance(BaseApplication.getInstance()).setExtrasStr(serviceMessageInfo.getMc_widget_identifier(), serviceMessageInfo.getExtras());
                }
                Intent intent = new Intent();
                intent.putExtra("checkLock", event.isFromPush());
                new WebHelper.Builder(BaseApplication.getInstance(), intent).from(0)
                        .identifier(serviceMessageInfo.getMc_widget_identifier())
                        .userAgent(UserAgentType.ServiceNo)
                        .start();
                return;
            }
        }

        // msgType 1 replaces any jump URL with the article page URL built from imageTextUrl.
        // Token, message id, app key, sid, pushId and snoVersion v4 are added without encoding.
        // The sid comes from the event's service when present, otherwise from the message.
        if (serviceMessageInfo.getMsgType() == 1) {
            String nImageTextUrl = imageTextUrl;
            URLParser parser = new URLParser(nImageTextUrl);
            parser.updateParamsWithOutEncode("token", NormalNotificationHandler.getToken());
            parser.updateParamsWithOutEncode("id", serviceMessageInfo.getMsgId());
            parser.updateParamsWithOutEncode("base_appkey", appKey);
            if (serviceInfo != null) {
                parser.updateParamsWithOutEncode("sid", serviceInfo.getSid());
            } else {
                parser.updateParamsWithOutEncode("sid", serviceMessageInfo.getSid());
            }
            parser.updateParamsWithOutEncode("pushId", serviceMessageInfo.getPushId());
            parser.addParam("snoVersion", "v4");
            nImageTextUrl = parser.toStringWithOutEncode();
            MLog.i("图文URL:" + nImageTextUrl);
            // The built URL is written back onto the message object, so it is still there after
            // this handler returns.
            serviceMessageInfo.setJumpUrl(nImageTextUrl);
        }
        if (TextUtils.isEmpty(serviceMessageInfo.getJumpUrl())) {
            return;
        }
        // The page title is the service's title for the current locale when a service is known,
        // otherwise the message title.
        String pageTitle = serviceMessageInfo.getTitle();
        if (serviceInfo != null) {
            pageTitle = serviceInfo.getServiceTitle(LocaleHelper.getLocale(BaseApplication.getInstance()).toString());
        }
        handleJumpUrl(serviceInfo, pageTitle, serviceMessageInfo.getJumpUrl(),
                serviceMessageInfo.getShareRange(),
                serviceMessageInfo.getSummary(),
                serviceMessageInfo.getImgurlS(),
                serviceMessageInfo.getTitle(),
                event.isFromPush());
    }

    /**
     * 刷新多语言是重新拉取服务号数据
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MdEvent.RefreshLanguageEvent refreshLanguageEvent) {
        // A language change reloads the whole list. The request carries the new locale parameter,
        // so the stored titles and the name cache are replaced.
        loadService();
    }
}
