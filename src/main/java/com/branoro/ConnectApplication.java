/*
 * Bootstraps every SDK the app depends on when a process starts, and serves as the shared context
 * object that chat, wallet, service-number, news and organization modules call back into. onCreate
 * does common setup for any process, then does per-process work: the MAIN process gets initSDK and
 * EventBus registration, and the TOOLS process gets location binding and initTools. In the main
 * process, MucSdk login callbacks drive the session: a successful login runs onMucLoginSuccess,
 * which connects IM, refreshes MamSdk and sticker state, and passes user data to the other SDKs.
 * If a session is already usable at startup, initSDK and initIM restore the same state directly.
 * Most getters read the current session from MucSdk and read hosts and keys from
 * BuildConfigHelper.
 */
package com.branoro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarezo.aop.AOPPoint;
import com.drarezo.aop.AOPUserInfo;
import com.drarezo.appbrand.AppBrandRemoteLifecycleCallbacks;
import com.drarezo.appbrand.ipc.AppBrandServiceProxy;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.biz.MxScreenshotObserver;
import com.drarezo.http.core.UnsafeOkHttpClient;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.FileBisException;
import com.drarezo.im.api.listener.ExMessageListener;
import com.drarezo.im.api.listener.FileListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.LogManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.biz.ReplyStickerNoticeListener;
import com.drarezo.im.biz.StickerNoticeListener;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.location.LocationManager;
import com.drarezo.log.MLog;
import com.drarezo.main.MainHelper;
import com.drarezo.main.event.MucFailedEvent;
import com.drarezo.mam.MamSdk;
import com.drarezo.mop.api.MopFetcher;
import com.drarezo.mop.api.MopSdk;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.sn.MsgCardHolder;
import com.drarezo.start.bean.LockBean;
import com.drarezo.start.bean.ShortcutHelper;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.DeviceUtils;
import com.drarezo.util.ProcessPhoenix;
import com.drarezo.util.ProcessUtils;
import com.drarezo.util.PushUtil;
import com.drarezo.weex.WeexBean;
import com.branoro.bean.BuglyBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LinkObserver;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.target.UserTarget;
import com.branoro.luckymoney.RedPacketContext;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.mmp2.R;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.news.NewsContext;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.serviceno.SnContext;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.transfer.Transfer;
import com.branoro.utils.AppUtil;
import com.branoro.utils.AvChatUtil;
import com.branoro.utils.MailUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.wallet.WalletCaller;
import com.branoro.wallet.WalletSdk;
import com.branoro.wallet.internal.H5WalletInfo;
import com.branoro.web.WebAidlManger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import app.biz.ImConfig;
import app.biz.SourceIdHelper;
import app.biz.api.ApiConfig;
import app.biz.chat.multi.card.ChatCardRegistry;
import app.wallet.WalletConfig;
import app.eventbus.EventBusSubscriberIndex;
import app.eventbus.common.AppManager;
import filedownload.FileDownloadManager;
import app.im.managers.AidUnreadManager;
import app.im.connection.ConnectionStatusHolder;
import app.im.connection.ImConnectionManager;
import app.im.group.MessageBodyConverterFactory;
import app.im.group.StickerChangeListener;
import app.im.group.UserProfileImpl;
import app.core.im.log.ImFilePrinter;
import app.im.managers.ImLogger;
import app.im.sdk.util.SyncLogger;
import app.lifecycle.AppLifecycleListener;
import app.core.muc.relogin.ReLoginFunction;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Application object that also implements the organization, wrapper, service-number, news,
 * red-packet and WorkManager provider contracts, so those modules get user ids, tokens, hosts and
 * image loading from one place.
 */
public class ConnectApplication extends CommonApplication implements IOrgContext, IWrapContext, SnContext, NewsContext, RedPacketContext, Configuration.Provider {
    static {
        //启用矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Casts whatever BaseApplication holds, so it works only while that instance is this class;
     * otherwise the cast throws ClassCastException.
     */
    public static ConnectApplication getInstance() {
        return (ConnectApplication) BaseApplication.getInstance();
    }

    /**
     * Set once in onCreate and left null in a phoenix process, because onCreate returns before
     * this field is assigned.
     */
    public ProcessType process;

    @DebugLog
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is already in place when the
        // installer needs it.
        BuglyBean.installTinker();
    }

    @DebugLog
    @Override
    public void onCreate() {
        // A phoenix process skips all initialization, which leaves process null and no SDKs set up
        // there.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        // Resolved before the rest of onCreate because the switch below and the crash-report
        // builder's process name both read it.
        process = AppUtil.getProcess(this);
        super.onCreate();
        setCrashHandler();
        // Global RxJava error sink. It wraps the error with the top activity's class name, for
        // example "LastActivity is :MainActivity", then logs and reports it. The inner try keeps a
        // failure while reporting from escaping the handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            try {
                //附带最后一个Activity的名称
                if (!AppManager.getActivityStack().isEmpty()) {
                    String localClassName = AppManager.getActivityStack().lastElement().getLocalClassName();
                    throwable = new Throwable("LastActivity is :" + localClassName, throwable);
                }
                MLog.e(throwable);
                CrashReport.postCatchedException(throwable);
            } catch (Exception e) {
                MLog.e(e);
            }
        });
        debugMode();
        // Crash reporting is configured with this process's name, so reports from different
        // processes can be told apart.
        BuglyBean.builder().context(this).key(BuildConfigHelper.buglyKey()).processName(process.getProcessName())
                .packageName(getPackageName()).debug(false).init();
        // Installs the default EventBus with the generated subscriber index. This must come before
        // any EventBus.getDefault() call, such as the main-process register below and the posts
        // from the login callbacks.
        EventBus.builder().addIndex(new EventBusSubscriberIndex()).installDefaultEventBus();
        try {
            // The analytics key is read from the UMENG_APPKEY manifest meta-data. A missing
            // package is only logged.
            UMConfigure.init(this,
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY"),
                    "umeng", 1, "");
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e(e);
        }
        // MucSdk is initialized before WalletSdk and initSDK, because the wallet caller and
        // everything in initSDK read the session from MucSdk.
        MucOption option = new MucOption();
        option.appKey = BuildConfigHelper.appKey();
        option.host = BuildConfigHelper.mucApi();
        MucSdk.init(this, option);
        WalletSdk.init(this,
                new WalletConfig(BuildConfigHelper.walletUrl(), BuildConfigHelper.walletWss(), BuildConfigHelper.walletPartner()),
                new WalletCaller() {
                    @Override
                    public String getUserId() {
                        return MucSdk.uid();
                    }

                    @Override
                    public void openWallet(@NonNull Activity activity, int requestCode, @NonNull H5WalletInfo h5WalletInfo) {
                        WebHelper.intent(activity).h5WalletInfo(h5WalletInfo).from(3).startDirectlyForResult(activity, requestCode);
                    }
                });
        // Only MAIN and TOOLS do extra setup, and every other process type falls through with
        // nothing. Only the main process registers on EventBus, so onEvent is only delivered
        // there.
        switch (process) {
            case MAIN:
                initSDK();
                EventBus.getDefault().register(this);
                break;
            case TOOLS:
                LocationManager.getInstance().bind(this);
                initTools();
                break;
            default:
                break;
        }
        // From here on, setup runs in every non-phoenix process, whatever its type.
        AppBrandServiceProxy.init(this);
        WebAidlManger.bindService(this);
        ButterKnife.setDebug(false);
        registerActivityLifecycle();
        // Share-platform credentials are registered with the social SDK from build config.
        PlatformConfig.setWeixin(BuildConfigHelper.weixinAppId(), BuildConfigHelper.weixinAppSecret());
        PlatformConfig.setQQZone(BuildConfigHelper.qqAppId(), BuildConfigHelper.qqAppSecret());
        //多进程下WebView需要不同的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, Android forbids two processes from sharing one WebView data directory.
            // So every process other than the one named after the package gets a suffix equal to
            // its own process name.
            String processName = ProcessUtils.getProcessName(android.os.Process.myPid());
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        AvChatUtil.init(this);
        MxScreenshotObserver.startObserverIfAllowed(this);
        MxScreenshotObserver.registerActivityCallbacks(this);
    }

    /**
     * Main-process setup. Logging and the auth callbacks come first so login events are handled
     * from the start. initIM follows, then the other SDKs, then restoring session-dependent parts
     * if a login is already usable.
     */
    @McAspect
    @DebugLog
    private void initSDK() {
        MLog.addLogStackClass(ImLogger.class);
        MLog.addLogStackClass(LogManager.class);
        MLog.addLogStackClass(SyncLogger.class);
        MLog.addLogStackClass(FileLog.class);
        // The stack classes are registered so log call sites skip those wrappers. The log config
        // is then switched off.
        MLog.getLogConfig().setEnabled(false);

        MucSdk.regAuthCallback(new MucAuthListener() {
            @Override
            public void onStartLogin(boolean relogin) {
                if (!relogin) {
                    MamSdk.clearAuth();
                }
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                MLog.e(throwable);
                if (throwable instanceof McHttpException) {
                    String code = String.valueOf(((McHttpException) throwable).getErrorCode());
                    String desc = ((McHttpException) throwable).getMessage();
                    EventBus.getDefault().post(new MucFailedEvent(code, desc));

                    mucFailedAspect(code, desc);
                }
            }

            @Override
            public void onLogout() {
                MopSdk.getInstance().onLogout();
                MamSdk.clearAccessToken();
                ServiceBean.doLogout();
                AvChatUtil.logout();
                MailUtil.clear();
            }

            @Override
            public void onLoginSuccess(final LoginInfo loginInfo) {
                onMucLoginSuccess(loginInfo);
            }
        }, null);
        //密码失效时通知
        MucSdk.regPwdInvalid((code, desc) -> {
            EventBus.getDefault().postSticky(new MucFailedEvent(code, desc));
        }, null);
        initIM();
        // MopSdk gets only its key and API here; user-specific setup waits for onMucLoginSuccess.
        MopSdk.init(this, BuildConfigHelper.appKey(), BuildConfigHelper.mopApi());

        MamSdk.builder().context(this).appKey(BuildConfigHelper.appKey()).isDebug(isDebug())
                .defaultMamUrl(BuildConfigHelper.mamApi())
                .mamApi(BuildConfigHelper.mamApi()).init();
        URL.init(this, true);
        ImConfig.setImApi(BuildConfigHelper.immApi());
        ImConfig.setSidDelimiter(BuildConfigHelper.sidDelimiter());

        ApiConfig.setAppKey(BuildConfigHelper.appKey());
        ApiConfig.setLmApi(BuildConfigHelper.lmApi());
        ApiConfig.setWalletNewUrl(BuildConfigHelper.walletNewUrl());
        ApiConfig.setBaseHost(BuildConfigHelper.baseHost());

        ApiConfig.addInterceptor(new MucRestInterceptor());
        V5NotificationHelper.getInstance(this);
        PushUtil.init(ConnectApplication.getInstance());
        SourceIdHelper.instance.init(this);
        // Restores a persisted session without waiting for a new login. It repeats the MamSdk
        // refresh and sticker init that onMucLoginSuccess does, plus mail setup.
        if (MucSdk.canLogin()) {
            MamSdk.refresh(MucSdk.empId(), MucSdk.accessToken(), MucSdk.uid(), MucSdk.getInstance().lastPassword());
            MailUtil.init(ConnectApplication.getInstance());
            initSticker();
        }

        //初始化文件下载管理器
        FileDownloadManager.initDownloader(new ContextThemeWrapper(getApplicationContext(), R.style.AppStyle),
                UnsafeOkHttpClient.getUnsafeOkHttpClientBuilder()
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1)),
                isDebug());
        // The location manager is bound here for the main process, as the TOOLS branch of onCreate
        // does for that process.
        LocationManager.getInstance().bind(ConnectApplication.getInstance());
        WeexBean.init(ConnectApplication.getInstance());
        initZoomSDK();

        Transfer.init(this);

        V5SessionBean.getInstance();
        // Chat card types 102 and -102 share one holder class and layout.
        ChatCardRegistry.register(102, MsgCardHolder.class, R.layout.p_session_chat_card);
        ChatCardRegistry.register(-102, MsgCardHolder.class, R.layout.p_session_chat_card);

        // Only the foreground callback does work; startup and background are left empty.
        registerMcAppCallbacks(new AppLifecycleListener() {
            @Override
            public void onAppStartup() {
            }

            @Override
            public void onAppBackground(long startTimestamp) {
            }

            @Override
            public void onAppForeground(@NotNull String abzParams, long backgroundTimestamp) {
                // When the app returns to the foreground, all notifications are cleared except the
                // two listed channel ids.
                V5NotificationHelper.getInstance(ConnectApplication.this).cancelAllExclude(
                        "zoom_notification_channel_id",
                        "zoom_service_notification_channel_id");

                //被踢下线时回到主界面
                if (ConnectionStatusHolder.getInstance().getStatus() == StatusCode.KICKED && MucSdk.canLogin()) {
                    // A session kicked by the server sends the user to the main activity, but only
                    // while MucSdk still reports a usable login.
                    MainHelper.kickToMainActivity(ConnectApplication.this);
                }

                // If the lock handles the foreground event, nothing else happens. Otherwise IM
                // resumes only for a usable login that is not kicked, so a kicked session is never
                // reconnected here. Resume errors are logged.
                if (LockBean.getInstance(ConnectApplication.getInstance()).apply(abzParams)) {
                } else if (MucSdk.canLogin() && ConnectionStatusHolder.getInstance().getStatus() != StatusCode.KICKED) {
                    try {
                        MIMClient.onResume();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }
        });
        // The lazy Mrm instance is initialized last in main-process setup.
        MrmSdk.getLazyInstance().init(this, BuildConfigHelper.mrmApi());
    }

    /**
     * Empty hook reached from onEvent when the server-list event arrives.
     */
    public void onMucServerListOK() {
    }

    /**
     * Empty; called once in onCreate before crash reporting is configured.
     */
    private void debugMode() {

    }

    /**
     * Empty; called at the end of onMucLoginSuccess with the login result.
     */
    @McAspect
    private void mucSuccessAspect(LoginInfo info) {

    }

    /**
     * Empty; called after a login failure, with the same code and message that were posted in the
     * MucFailedEvent.
     */
    @McAspect
    private void mucFailedAspect(String code, String desc) {

    }

    /**
     * Empty; called first in onMucLoginSuccess, before IM connects.
     */
    @McAspect
    private void getFileServers() {

    }

    /**
     * 初始化IM SDK
     */
    @DebugLog
    private void initIM() {
        // Builds the IM client with hosts and ports from build config. Both the V5 file server and
        // the V5 HTTP address use imFileV5Host.
        MIMClient.builder(this)
                .appkey(BuildConfigHelper.appKey())
                .msgServer(BuildConfigHelper.imMsgHost())
                .msgPort(BuildConfigHelper.imMsgPort())
                .immHost(BuildConfigHelper.immApi())
                .isDevVersion(isDebug())
                .filePrinter(new ImFilePrinter())
                //文件服务器地址
                .fileServer(BuildConfigHelper.imFileHost())
                //文件服务器端口
                .filePort(BuildConfigHelper.imFilePort())
                //文件服务器V5地址
                .fileServerV5(BuildConfigHelper.imFileV5Host())
                //文件服务器V5端口
                .filePortV5(BuildConfigHelper.imFileV5Port())
                //文件服务器V5HTTP地址
                .fileHttpV5(BuildConfigHelper.imFileV5Host())
                .converterFactory(new MessageBodyConverterFactory())
                .registerListener(new FileListener() {
                    @Override
                    public void onResult(IMMessage message, boolean download) throws RuntimeException {
                        // A null message is ignored. For a download, the message must name a known
                        // file server, otherwise FileBisException aborts the transfer. For an
                        // upload, the current file server is written into the message.
                        if (message == null) {
                            return;
                        }
                        if (download) {
                            if (!MucServerListBean.isVaild(message)) {
                                throw new FileBisException(R.string.file_err_server, "not found server in file servers");
                            }
                        } else {
                            MucServerListBean.putFileServerToMessage(message);
                        }
                    }

                    @Override
                    public void onResult(IMMessage message) {
                    }
                })
                .registerListener(new ExMessageListener() {
                    @Override
                    public void onResult(String content) {
                        MLog.d("ExTypeMessage:" + content);

                    }
                })
                .registerListener(new MessageListener() {
                    @Override
                    public void serviceNo(List<IMMessage> list) {
                        // Each service-number message in the pushed batch is saved on its own.
                        for (IMMessage imMessage : list) {
                            ServiceNoBean.savePushByIM(imMessage);
                        }
                    }
                })
                .registerListener(new StatusListener() {
                    @Override
                    public void change(StatusCode status) {
                        // Every IM connection status change is forwarded to MainHelper, which
                        // decides how the UI reacts.
                        MainHelper.onImResult(ConnectApplication.this, status);
                    }
                })
                .registerListener(new UserListener() {
                    @Override
                    public void refreshAccess(JsonElement content) {
                        UserAppAccess.refreshAccess(content);
                    }
                })
                .registerListener(new ImOptionListener() {
                    @Override
                    public String currentUsername() {
                        return MucSdk.uid();
                    }

                    @Override
                    public String nickName() {
                        // Falls back to the uid when the display name is empty. Otherwise it
                        // returns the raw name, not the computed display name.
                        UserInfo curUserInfo = MucSdk.curUserInfo();
                        String showName = OrgUtils.getShowName(curUserInfo.getName(), curUserInfo.getNameEn());
                        if (TextUtils.isEmpty(showName)) {
                            return MucSdk.uid();
                        }
                        return curUserInfo.getName();
                    }

                    @Override
                    public void report(Exception ex) {
                        // IM-side exceptions go to the same crash reporter as reportException.
                        reportException(ex);
                    }

                    @Override
                    public boolean prepareSession() {
                        // IM treats a session as ready exactly when MucSdk can log in.
                        return MucSdk.canLogin();
                    }
                })
                .registerListener(new TeamManagerListener() {
                    @Override
                    public void add(String uid, String name, String[] admins, String[] members, String[] handovers) {
                        // Team add and remove events pass the team uid to GlideUtil.clearRequest.
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), uid);

                    }

                    @Override
                    public void remove(String uid, String name, String[] admins, String[] members, String[] handovers) {
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), uid);

                    }
                })
                .registerListener(new TeamListener() {
                    @Override
                    public void membersAdded(List<String> adds, String teamId, String sender, List<String> involvedMembers, List<String> extra) {
                        // Each team event passes the id whose picture may have changed: the team
                        // for member adds and info changes, the leaver when a member leaves, and
                        // the new creator when ownership moves.
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), teamId);

                    }

                    @Override
                    public void memberLeaved(String teamId, String leaver, String kickers, String tip, String extra) {
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), leaver);

                    }

                    @Override
                    public void infoChange(TeamInfo teamInfo) {
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), teamInfo.getTeam_id());

                    }

                    @Override
                    public void creatorChange(String teamId, String oldCreator, String newCreator) {
                        GlideUtil.clearRequest(ConnectApplication.getInstance(), newCreator);

                    }
                })
                .registerListener(new StickerNoticeListener())
                .registerListener(new ReplyStickerNoticeListener())
                .init();
        // With a usable session, IM connects first. Failed sends are then restored, the session
        // list is preloaded and access rights are refreshed.
        if (MucSdk.canLogin()) {
            MIMClient.connect(new UserProfileImpl(MucSdk.uid(), MucSdk.empId(), getLastName()));
            ImConnectionManager.getInstance().restoreFailedSends();
            MIMClient.preLoadSessionList();
            MIMClient.refreshAccess();
        }
    }

    /**
     * Sticky, so an event posted before registration in onCreate still arrives. It is handled on a
     * background thread, never the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MucServerListOkEvent event) {
        onMucServerListOK();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on to Glide so its memory use shrinks as the system asks.
        GlideApp.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory, Glide's in-memory cache is cleared entirely.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removes the EventBus registration made for the main process and shuts down push.
        EventBus.getDefault().unregister(this);
        PushUtil.destroy(this);
    }

    /**
     * Empty; called only in the TOOLS process, after the location manager is bound.
     */
    @McAspect
    private void initTools() {
    }

    /**
     * 登录成功后需要额外做的事情
     */
    private void onMucLoginSuccess(LoginInfo loginInfo) {
        // The order matters: the file-server hook runs first, then IM connects, before the MamSdk
        // refresh and sticker setup. The user data built below then goes to the other SDKs.
        getFileServers();
        connectIm();
        MamSdk.refresh(MucSdk.empId(), MucSdk.accessToken(), MucSdk.uid(), MucSdk.getInstance().lastPassword());
        initSticker();

        UserInfo userInfo = loginInfo.getUserInfo();
        AOPUserInfo aopUserInfo = new AOPUserInfo();
        aopUserInfo.accessToken = MucSdk.accessToken();
        aopUserInfo.uid = MucSdk.uid();
        aopUserInfo.name = userInfo.getName();
        aopUserInfo.password = MucSdk.getInstance().lastPassword();
        // Employee number and position are filled only when the user has at least one department,
        // and the position comes from the first one.
        if (userInfo.getUserDeptInfoList() != null && !userInfo.getUserDeptInfoList().isEmpty()) {
            UserDeptInfo userDeptInfo = userInfo.getUserDeptInfoList().get(0);
            aopUserInfo.employeenumber = userInfo.getEmployeeNumber();
            aopUserInfo.positionName = userDeptInfo.getPositionName();
        }

        AOPPoint.getUserInfoSuccess(aopUserInfo);
        CrashReport.setUserId(MucSdk.uid());
        // The finally block logs the user into AV chat even if the login hook or the sticky
        // McLoginEvent post throws. An empty employee number is passed when no current user is
        // available.
        try {
            AOPPoint.loginSuccess();
            EventBus.getDefault().postSticky(McLoginEvent.success());
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            UserInfo curUserInfo = MucSdk.curUserInfo();
            AvChatUtil.login(this, MIMClient.getUsername(), curUserInfo != null ? curUserInfo.getEmployeeNumber() : "");
        }
        SourceIdHelper.instance.refreshSourceIdToAppKeyCache();


        // The organization client is reset, then the access list is fetched on an IO thread. It is
        // stored under "user_contacts_user_access", which getContactAccessList reads. It is stored
        // only if the call succeeded and the user is still logged in, so a logout during the
        // request does not store stale data.
        Organization.getInstance(this).reset();
        Organization.getInstance(this).getOrgClient().getUserAccessList()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (isLogin() && result.isSuccess()) {
                        ConfigBean.getInstance().config("user_contacts_user_access", new Gson().toJson(result.getData()));
                    }
                }, MLog::e);
        FileSDK.setUsername(MucSdk.uid());
        // The IDM token is refreshed only when the build flag enables it.
        if (BuildConfigHelper.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
        MopSdk.getInstance().setup(new MopFetcher() {
            // Starts at "unknown" so the first call knows the real value has not been read yet.
            public String cachedEmpId = "unknown";

            @Override
            public @Nullable
            String fetchDeviceId(@NonNull Context context) {
                return DeviceUtils.getAndroidID(context);
            }

            @Override
            public @Nullable
            String fetchEmpId() {
                // Tries to read the id until a call succeeds. A throwing MucSdk leaves the field
                // at "unknown" and the read is retried next time. Once any other value is stored,
                // it is returned from then on.
                if ("unknown".equals(cachedEmpId))
                    try {
                        cachedEmpId = MucSdk.empId();
                    } catch (Throwable ignore) {
                    }
                return cachedEmpId;
            }
        });
        // onLogin comes after setup so the fetcher is already in place when Mop starts its login
        // work.
        MopSdk.getInstance().onLogin();
        ShortcutHelper.Companion.dynamicShortcuts(this);
        MailUtil.init(ConnectApplication.getInstance());
        // The login-success hook runs last, after every SDK above has received the new session.
        mucSuccessAspect(loginInfo);
    }

    @DebugLog
    private void initSticker() {
        // Initialized only once per process, while the user id is set on every call, so a later
        // login switches the user without building a second instance.
        if (!StickerCore.isInitialized()) {
            StickerCore.init(ConnectApplication.getInstance(), BuildConfigHelper.immApi(), BuildConfigHelper.appKey());
            StickerCore.getInstance().addInterceptor(new MucRestInterceptor());
            StickerCore.getInstance().setCallback(new StickerChangeListener());
            StickerCore.getInstance().setTheme(R.style.AppStyle);
            StickerCore.getInstance().setRequestReLoginFunction(getReLoginFunction());
        }
        StickerCore.getInstance().setUserId(MucSdk.empId());
    }

    private void connectIm() {
        // IM connects only when MucSdk reports a usable session; otherwise this does nothing.
        if (MucSdk.canLogin()) {
            //先连接IM
            MIMClient.connect(new UserProfileImpl(MucSdk.uid(), MucSdk.empId(), getLastName()));
        }
    }

    private void setCrashHandler() {
        // The previous default handler is captured before replacement so it can still run after
        // this one.
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            MLog.e(ex);
            CrashReport.postCatchedException(ex);

            // All activities are finished before the crash is handed on.
            AppManager.finishAll();
            // The thread is gone, so the system's handler ends the process.
            if (systemHandler != null) {
                systemHandler.uncaughtException(thread, ex);
            }
        });
    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(LockBean.getInstance(this));
        new AppBrandRemoteLifecycleCallbacks(this);
        LinkObserver.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public int getServiceRecMode(String sid, int mode) {
        // The sid is prefixed before the lookup, for example "abc" becomes "service_no_abc". The
        // result is 2 when that id is in the set and 0 otherwise, whatever mode is passed in.
        if (AidUnreadManager.getInstance().inSNAid("service_no_" + sid)) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean isFullPathMode() {
        // Always reports full-path mode.
        return true;
    }

    @McAspect
    public void initZoomSDK() {

    }

    public ProcessType getProcess() {
        // Null in a phoenix process, because onCreate returns before assigning the field.
        return process;
    }

    @Override
    public void createH5Extra(@Nullable String tag, Object object) {
        // Dispatches on the runtime type: String, JSONObject or Map. Null and any other type are
        // ignored. An empty tag selects the untagged setter.
        if (object == null) {
            return;
        }
        if (object instanceof String) {
            if (TextUtils.isEmpty(tag)) {
                PluginBean.getInstance(this).setExtrasStr((String) object);
            } else {
                PluginBean.getInstance(this).setExtrasStr(tag, (String) object);
            }
        } else if (object instanceof JSONObject) {
            if (TextUtils.isEmpty(tag)) {
                PluginBean.getInstance(this).setExtras((JSONObject) object);
            } else {
                PluginBean.getInstance(this).setExtras(tag, (JSONObject) object);
            }
        } else if (object instanceof Map) {
            Map map = (Map) object;
            // An empty map is dropped. A tagged map is converted to a JSONObject first, while an
            // untagged map goes straight to createExtra.
            if (!map.isEmpty()) {
                if (TextUtils.isEmpty(tag)) {
                    PluginBean.getInstance(getInstance()).createExtra(map);
                } else {
                    PluginBean.getInstance(this).setExtras(tag, new JSONObject(map));
                }
            }
        }
    }

    /*********************IOrgContext start*************************/
    @Override
    public int getOrgVersion() {
        // Tells the organization module to use protocol version 2.
        return 2;
    }

    @NonNull
    @Override
    public String getOrgServerUrl() {
        return BuildConfigHelper.contactsApi();
    }
    /*********************IOrgContext end*************************/

    @Nullable
    @Override
    public Bundle getBundle() {
        // Builds a new bundle on each call with the current uid and the build app key.
        Bundle bundle = new Bundle();
        bundle.putString("uid", getLastUid());
        bundle.putString("appkey", getBaseAppKey());
        return bundle;
    }

    @NonNull
    @Override
    public String getUid() {
        return MucSdk.uid();
    }

    @NonNull
    @Override
    public String getBaseAppKey() {
        return BuildConfigHelper.appKey();
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return MucSdk.accessToken();
    }

    @NonNull
    @Override
    public String getEmpId() {
        return MucSdk.empId();
    }

    @Override
    public String getHost() {
        return BuildConfigHelper.baseHost();
    }

    @Override
    public boolean isLogin() {
        // Logged-in state depends only on whether MucSdk holds current user info, not on a token.
        return MucSdk.curUserInfo() != null;
    }

    @Nullable
    @Override
    public String getContactAccessList() {
        // Returns the JSON string stored by onMucLoginSuccess, or whatever ConfigBean returns if
        // nothing has been stored yet.
        return ConfigBean.getInstance().get("user_contacts_user_access");
    }

    @NonNull
    @Override
    public String getLastUid() {
        return MucSdk.uid();
    }

    @Override
    public Observable<String> logout() {
        // Logout is handed off to MainHelper, which supplies the observable.
        return MainHelper.logout();
    }

    @Override
    @McAspect
    public IBinder matchBinder(String shortcutId) {
        // Always returns null, so no shortcut id is matched to a binder here.
        return null;
    }

    @Override
    public String getNickName(String uid, String domain) {
        // Looks the user up in the local organization database by uid and domain. It falls back to
        // the uid itself when no user is found.
        BaseOrganizationUser user = OrgDaoFactory.getUserDao(this).searchUserByUid(uid, domain);
        return user != null ? user.getCn() : uid;
    }

    @NonNull
    @Override
    public String getSnHost() {
        return BuildConfigHelper.mpmApi();
    }

    @Override
    public void loadProfilePicture(@NonNull ImageView imageView, @NonNull String sid, @Nullable RequestListener<Drawable> listener) {
        GlideUtil.createContactHead(imageView, sid, true, listener);
    }

    @Override
    public void loadUrlImage(ImageView icon, String iconUrl, int placeHolder) {
        try {
            // The placeholder is also used as the error image. Any exception thrown while starting
            // the request is logged instead of propagating.
            GlideApp.with(icon.getContext())
                    .load(iconUrl)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(icon);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @NonNull
    @Override
    public String getSnImgTextDetailUrl() {
        return BuildConfigHelper.serviceImgtextDetailApi();
    }

    /**
     * 使用Glide从网络或者缓存中获取名称
     */
    @Override
    public void loadProfile(@NonNull TextView tv, String format, @NonNull String uid, String domain) {
        // An empty domain is replaced with the fixed default domain. Disk caching is off, so the
        // user record is not reused from disk between loads. The text shown is the uid when the
        // user has no name, otherwise the display name. With a format such as "To: %s", that text
        // is passed as its single argument.
        GlideApp.with(tv).as(OrganizationUser.class).load(McUri.toGetUserUri(null, uid, TextUtils.isEmpty(domain) ? "94624bb4" : domain)).
                diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate().into(new UserTarget<View>(tv) {
            @Override
            public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                if (!TextUtils.isEmpty(format)) {
                    tv.setText(String.format(format, TextUtils.isEmpty(resource.getName()) ? resource.getUid() : OrgUtils.getShowName(resource)));
                } else {
                    tv.setText(TextUtils.isEmpty(resource.getName()) ? resource.getUid() : OrgUtils.getShowName(resource));
                }
            }
        });
    }

    /**
     * load sid头像
     *
     * @param iv
     * @param sid      服务号ID
     * @param listener
     */
    @Override
    public void loadProfilePicture(ImageView iv, String sid, boolean loadThumb, @Nullable RequestListener<Drawable> listener) {
        // Unlike the other overload, which always passes true, this one lets the caller choose
        // whether to load the thumbnail.
        GlideUtil.createContactHead(iv, sid, loadThumb, listener);
    }

    /**
     * 上报异常到bugly
     */
    @Override
    public void reportException(Throwable ex) {
        // Sends a caught exception to the crash reporter without ending the process.
        CrashReport.postCatchedException(ex);
    }

    @Override
    public String getServerPackageName() {
        return getPackageName();
    }

    @Override
    public Observable<?> preLoadUsers(String... uids) {
        // Requests the given users with the minimal header set from OrgRequestHeaderBuilder.
        return Organization.getInstance(this).getUsers(OrgRequestHeaderBuilder.min(), uids);
    }

    @Override
    public @NonNull
    Configuration getWorkManagerConfiguration() {
        // Returns a default WorkManager configuration, built new on each call.
        return new Configuration.Builder().build();
    }

    @NonNull
    @Override
    public AbsRequestReLoginFunction getReLoginFunction() {
        // Builds a new relogin function on each call, so initSticker and other callers each get
        // their own.
        return new ReLoginFunction();
    }

    @Override
    public boolean isDebug() {
        // A build counts as debug when the package name ends with one of the listed suffixes. For
        // example "x.uat" matches, and "x.test5" needs its own check because it does not end with
        // "test".
        return this.getPackageName().endsWith("test") ||
                this.getPackageName().endsWith("uat") ||
                this.getPackageName().endsWith("poc") ||
                this.getPackageName().endsWith("dev") ||
                this.getPackageName().endsWith("demo") ||
                this.getPackageName().endsWith("sit") ||
                this.getPackageName().endsWith("test5");
    }

    @NonNull
    @Override
    public String getLastName() {
        // The name comes from the current MucSdk user, so a user must be logged in; the display
        // name is built from the Chinese and English names.
        UserInfo userInfo = MucSdk.curUserInfo();
        return OrgUtils.getShowName(userInfo.getName(), userInfo.getNameEn());
    }
}
