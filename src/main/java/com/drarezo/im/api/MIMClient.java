/*
 * Acts as the static entry point of the IM SDK. It keeps global state in static fields and passes
 * connection, listener, manager and data calls on to shared singletons. A caller gets a Builder
 * from builder(context), sets server, file and logging options, and calls init(). init() stores
 * the context and app key, routes SDK logging to MLog, configures FileSDK and registers internal
 * listeners that react when message and session syncs finish. isDebug() and setIsDebug() go
 * through the stored Builder, so they need builder(context) to have run first. Listeners live in
 * ListenerDispatcher, and every registration path adds to it.
 */
package com.drarezo.im.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.drarezo.im.Dns;
import com.drarezo.im.Logger;
import com.drarezo.im.Printer;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.SessionListener;
import com.drarezo.im.api.listener.UnreadListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.loader.SessionLoader;
import com.drarezo.im.api.model.IMCommand;
import com.drarezo.im.api.type.PlatformMode;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImLifecycle;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.core.ImTodoMsgSync;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.IMFileOption;
import com.drarezo.imfile.api.logger.LogPrinter;
import com.drarezo.log.MLog;

import app.im.managers.AidUnreadManager;
import app.im.managers.AppContext;
import app.im.core.impl.managers.FileCacheProvider;
import app.im.managers.GroupManagerProvider;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.MmkvManagerProvider;
import app.im.managers.UserManagerProvider;
import app.im.managers.ConfigStore;
import app.im.connection.ListenerDispatcher;
import app.im.connection.LoginSessionManager;
import app.im.connection.ConnectionStatusHolder;
import app.im.connection.ImConnectionManager;
import app.database.ImCommonDbHolder;
import app.database.ImDatabaseHolder;
import app.im.core.member.DeviceIdentity;
import app.im.member.LoginDetails;
import app.im.core.registry.ManagerRegistry;
import app.bus.file.db.DatabaseProvider;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IMClient 主要负责 IM SDK 的整体初始化、全局设置（如日志开关、Listener 注册、会话加载器等）、连接/断开控制，并维护 IM SDK 的全局状态。
 * 它为所有上层 Manager 提供统一的入口，但不处理具体消息、会话或用户逻辑
 */
public class MIMClient {
    public static final String IMCORE_VERSION = "1.3.0";
    public static Context mContext;
    public static String mAppKey;
    /**
     * Each call to builder(context) replaces this value. isDebug() and setIsDebug() read the
     * latest one, not whichever Builder ran init().
     */
    public static Builder builder;
    /**
     * 全局自定义命令
     */
    public static final IMCommand mIMCommand = new IMCommand();
    public static boolean isDebug = true;

    /**
     * A fresh Builder with default settings is created and stored, discarding the previous one's
     * isDevVersion for isDebug().
     */
    public static Builder builder(Context context) {
        builder = new Builder(context);
        return builder;
    }

    public static Builder getBuilder() {
        return builder;
    }

    /**
     * 清空本地所有数据库中存储的数据，慎用
     */
    public static void clearData() {
        // Unread counts, stored messages and the file cache are cleared in that order. The total
        // unread count is then re-read and pushed to every UnreadListener, so views can show the
        // emptied state. Any exception is printed and swallowed, which also skips the steps after
        // the failing one, including the listener notification.
        try {
            AidUnreadManager.getInstance().clear();
            MessageDao.getInstance().clearAll();
            FileCacheProvider.getInstance().clearFileCache();
            int allUnread = AidUnreadManager.getInstance().getAllUnread(0);
            ListenerDispatcher.getInstance().listenersOf(UnreadListener.class).forEach(o -> o.change(allUnread));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有监听器
     * */
    public static void clearListeners(){
        ListenerDispatcher.getInstance().clear();
    }

    public static void connect(@NonNull UserProfile userProfile) {
        // The profile is stored before the connect request, so the attempt that follows uses this
        // profile.
        ImConnectionManager.getInstance().setUserProfile(userProfile);
        ImConnectionManager.getInstance().connectIfNeeded();
    }

    public static void disconnect() {
        // Disconnecting here only sets the shared status to DISCONNECT. getStatus() reads the same
        // holder and so reports it at once.
        ConnectionStatusHolder.getInstance().setStatus(StatusCode.DISCONNECT);
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static IMCommand getCommand() {
        return mIMCommand;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getUserDatabaseName() {
        return ImDatabaseHolder.getInstance().getDbName();
    }

    public static String getEmpId() {
        return ImConnectionManager.getInstance().getUserId();
    }

    public static String getUsername() {
        return ImConnectionManager.getInstance().getUserName();
    }

    public static String getNickName() {
        return ImConnectionManager.getInstance().getNickName();
    }

    public static List<ImListener> getListeners() {
        return ListenerDispatcher.getInstance().getListeners();
    }

    public static StatusCode getStatus() {
        return ConnectionStatusHolder.getInstance().getStatus();
    }

    public static boolean isDebug() {
        // Boolean.TRUE.equals treats an unset (null) isDevVersion as false. getBuilder() must not
        // be null, otherwise this throws NullPointerException.
        return Boolean.TRUE.equals(getBuilder().isDevVersion);
    }

    public static ListenerBuilder listener(ImListener imListener) {
        // The returned builder's lifecycle() is optional. Nothing is registered until register()
        // is called.
        return new ListenerBuilder().listener(imListener);
    }

    /**
     * 触发一次连接
     */
    public static void onResume() {
        // This calls connect() rather than connectIfNeeded() and sets no profile, unlike
        // connect(UserProfile).
        ImConnectionManager.getInstance().connect();
    }

    /**
     * 通知 ImOptionListener，需要时预加载会话列表
     */
    public static void preLoadSessionList() {
        // SessionLoader.prepare() runs once for each ImOptionListener whose prepareSession()
        // returns true, and only while a user id is present. With two such listeners it runs
        // twice.
        ListenerDispatcher.getInstance().listenersOf(ImOptionListener.class)
                .forEach(imOptionListener -> {
                    if (imOptionListener.prepareSession()) {
                        if (!ImTextUtils.isEmpty(getEmpId())) {
                            SessionLoader.prepare();
                        }
                    }
                });
    }

    public static void refreshAccess() {
        // Access info is fetched on AppContext's io scheduler and handed to every UserListener. No
        // observeOn is applied, so listeners run on the thread that emits the result. Errors go to
        // ImLogger.e and no listener is called.
        UserManagerProvider.getInstance().getAccess().subscribeOn(AppContext.getInstance().io()).subscribe(result -> {
            if (isDebug()) {
                ImLogger.getInstance().i("UserAccessInfo: " + result.toString());
            }
            ListenerDispatcher.getInstance().listenersOf(UserListener.class).forEach(o -> o.refreshAccess(result));
        }, ImLogger.getInstance()::e);
    }

    /**
     * 注册一个监听器，该监听器只能通过关联的 Lifecycle 进行移除 或 手动调用 IMClient.getListeners().remove(imListener);
     */
    public static void registerListener(Lifecycle lifecycle, ImListener imListener) {
        // With a null lifecycle no observer is added, and the listener stays in the dispatcher
        // until it is removed by hand.
        if (lifecycle != null) {
            lifecycle.addObserver(imListener);
        }
        ListenerDispatcher.getInstance().register(imListener);
    }

    public static void registerSessionLoader(SessionLoader sessionLoader) {
        ImSessionCore.getInstance().addLoader(sessionLoader);
    }

    public static void setCommand(int command) {
        mIMCommand.setCommand(command);
    }

    public static void setIsDebug(boolean isDebug) {
        // This writes the stored Builder's flag. Called before init(), it also decides the Logger
        // level and FileSDK.debug. After init(), those are already set and are not updated.
        getBuilder().isDevVersion = isDebug;
    }

    /**
     * 注册一个不关联宿主生命周期的监听器
     */
    public static void registerListener(ImListener imListener) {
        registerListener(null, imListener);
    }

    public static <T> T getManager(Class<T> managerClass) {
        return ManagerRegistry.get(managerClass);
    }

    /**
     * The fields are public and can be set directly or through the chained setters. Only init()
     * applies them to the SDK.
     */
    public static class Builder {
        public Context context;
        public String immHost;
        public String msgServer;
        public int msgPort;
        public String fileHttpV5;
        public String fileServer;
        public int filePort;
        public String fileServerV5;
        public int filePortV5;
        /**
         * A Boolean, so null means "not chosen". init() calls FileSDK.useV5Sender only when a
         * value was set.
         */
        public Boolean useV5File;
        public boolean useSqlite = false;
        public String appkey;
        /**
         * Null means unset. isDebug() and FileSDK.debug both treat null as false.
         */
        public Boolean isDevVersion = null;
        public Dns dns;
        public Converter.Factory converterFactory;
        public PlatformMode platformMode = PlatformMode.MOBILE;
        public LogPrinter filePrinter;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder platform(PlatformMode platformMode) {
            this.platformMode = platformMode;
            return this;
        }


        public Builder immHost(String immHost) {
            this.immHost = immHost;
            return this;
        }

        public Builder msgServer(String msgServer) {
            this.msgServer = msgServer;
            return this;
        }

        public Builder msgPort(int msgPort) {
            this.msgPort = msgPort;
            return this;
        }

        public Builder fileServer(String fileServer) {
            this.fileServer = fileServer;
            return this;
        }

        public Builder filePort(int filePort) {
            this.filePort = filePort;
            return this;
        }

        public Builder fileServerV5(String fileServerV5) {
            this.fileServerV5 = fileServerV5;
            return this;
        }

        public Builder filePortV5(int filePortV5) {
            this.filePortV5 = filePortV5;
            return this;
        }

        public Builder fileHttpV5(String fileHttpV5) {
            this.fileHttpV5 = fileHttpV5;
            return this;
        }

        public Builder useV5File(boolean useV5File) {
            this.useV5File = useV5File;
            return this;
        }

        public Builder useSqlite(boolean useSqlite) {
            this.useSqlite = useSqlite;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        /**
         * The listener joins the dispatcher immediately, with no lifecycle, rather than during
         * init(). It is therefore already present when init() sends onInit.
         */
        public Builder registerListener(ImListener imListener) {
            ListenerDispatcher.getInstance().register(imListener);
            return this;
        }

        public Builder isDevVersion(boolean isDevVersion) {
            this.isDevVersion = isDevVersion;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder converterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }
        public Builder filePrinter(LogPrinter printer){
            this.filePrinter = printer;
            return this;
        }

        public void init() {
            // The context and app key are stored first, so getContext() and getAppKey() already
            // return them for the rest of init and for onInit listeners.
            mContext = this.context;
            mAppKey = appkey;

            AppContext.getInstance().initFileDownloadPath();
            // isDebug() reads the static builder, which matches this instance only when this
            // Builder came from the latest builder(context) call.
            Logger.setLevel(isDebug() ? 2 : 0);
            // Every Printer method forwards to MLog under the tag "ImSdk". The variants that take
            // a Throwable append its stack trace after a newline.
            Logger.setPrinter(new Printer() {
                @Override
                public void e(@NonNull String msg) {
                    MLog.e("ImSdk", msg);
                }

                @Override
                public void w(@NonNull String msg) {
                    MLog.w("ImSdk", msg);
                }

                @Override
                public void i(@NonNull String msg) {
                    MLog.i("ImSdk", msg);
                }

                @Override
                public void d(@NonNull String msg) {
                    MLog.d("ImSdk", msg);
                }

                @Override
                public void v(@NonNull String msg) {
                    MLog.v("ImSdk", msg);
                }

                @Override
                public void e(@NonNull String msg, @NonNull Throwable tr) {
                    MLog.e("ImSdk", msg + "\n" + Log.getStackTraceString(tr));
                }

                @Override
                public void w(@NonNull String msg, @NonNull Throwable tr) {
                    MLog.w("ImSdk", msg + "\n" + Log.getStackTraceString(tr));
                }

                @Override
                public void i(@NonNull String msg, @NonNull Throwable tr) {
                    MLog.i("ImSdk", msg + "\n" + Log.getStackTraceString(tr));
                }

                @Override
                public void w(@NonNull Throwable tr) {
                    MLog.w("ImSdk", Log.getStackTraceString(tr));
                }

                @Override
                public void d(@NonNull String msg, @NonNull Throwable tr) {
                    MLog.d("ImSdk", msg + "\n" + Log.getStackTraceString(tr));
                }

                @Override
                public void v(@NonNull String msg, @NonNull Throwable tr) {
                    MLog.v("ImSdk", msg + "\n" + Log.getStackTraceString(tr));
                }
            });

            // ImLifecycle is registered before the onInit dispatch below, so it is already among
            // the dispatcher's listeners at that point.
            registerListener(ImLifecycle.getInstance());
            String commonVersionCode = ConfigStore.getInstance().getLocalCommon("common_version_code");
            // 本地没有 common_version_code 时视为首次同步
            AtomicBoolean isFirst = new AtomicBoolean(ImTextUtils.isEmpty(commonVersionCode));
            // onInit reaches only listeners registered by this point. Listeners added after init()
            // never receive it.
            ListenerDispatcher.getInstance().listenersOf(ImLifecycleListener.class)
                    .forEach(imLifecycleListener -> imLifecycleListener.onInit());

            // FileSDK is configured through its static fields from the V5 file settings only.
            // fileServer and filePort are not passed here.
            FileSDK.HOST = fileServerV5;
            FileSDK.PORT = filePortV5;
            FileSDK.HTTP_HOST = fileHttpV5;
            FileSDK.debug = Boolean.TRUE.equals(isDevVersion);

            // The cast throws ClassCastException if the common database holder is not a
            // DatabaseProvider.
            FileSDK.init((DatabaseProvider) ImCommonDbHolder.getInstance());
            if (useV5File != null) {
                FileSDK.useV5Sender(this.useV5File);
            }
            if (this.filePrinter != null){
                FileSDK.setPrinter(this.filePrinter);
            }

            // This option makes FileSDK deliver its listener callbacks on AppContext's io
            // scheduler.
            IMFileOption option = new IMFileOption() {
                @Override
                public Scheduler getListenerScheduler() {
                    return AppContext.getInstance().io();
                }
            };
            option.downloadDir = AppContext.getInstance().recFileDir();
            // mkdirs creates any missing parent directories. Its false result, when the directory
            // already exists or cannot be made, is ignored.
            new File(option.downloadDir).mkdirs();
            FileSDK.setOption(option);
            AppContext.getInstance().registerActivityLifecycle();
            // The result is discarded; the call only makes sure the session core singleton exists
            // during init.
            ImSessionCore.getInstance();
            MmkvManagerProvider.getMmkvManager().importSharedPreferences();
            registerListener(new MessageListener() {
                @Override
                public void syncOffMsgDone() {
                    LoginDetails loginDetails = LoginSessionManager.currentLoginDetails();
                    if (isFirst.getAndSet(false)) {
                        ConfigStore.getInstance().saveLocal("lastSessionSq", "0");
                        AidUnreadManager.getInstance().syncDone();
                        MessageDao.getInstance().syncWithdraw();
                    } else {
                        // 首次同步或设备、包名不一致时不同步待办消息
                        DeviceIdentity deviceIdentity = loginDetails != null ? loginDetails.getDeviceIdentity() : null;
                        if (deviceIdentity != null
                                && ((!ImTextUtils.isEmpty(deviceIdentity.getAndroidId()) && !ImTextUtils.equals(deviceIdentity.getAndroidId(), AppContext.getInstance().androidId())) || (!ImTextUtils.isEmpty(deviceIdentity.getPackageName()) && !ImTextUtils.equals(deviceIdentity.getPackageName(), AppContext.getInstance().packageName())))) {
                            AidUnreadManager.getInstance().syncDone();
                            MessageDao.getInstance().syncWithdraw();
                        } else {
                            GroupManagerProvider.getInstance().getTeams();
                            // The context used here is the Builder's own field, captured by this
                            // anonymous listener.
                            ImTodoMsgSync.getInstance().syncIfNeeded(context);
                        }
                    }
                }
            });
            registerListener(new SessionListener() {
                @Override
                public void syncSessionDone() {
                    GroupManagerProvider.getInstance().getTeams();
                    ImTodoMsgSync.getInstance().resetAndSync(context);
                }
            });
        }
    }

    /**
     * The private constructor means only MIMClient.listener() creates this builder, and it always
     * sets the listener first.
     */
    public static class ListenerBuilder {
        public ImListener listener;
        public Lifecycle lifecycle;

        private ListenerBuilder() {
        }

        private ListenerBuilder listener(ImListener imListener) {
            this.listener = imListener;
            return this;
        }

        public ListenerBuilder lifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public void register() {
            // An unset lifecycle is passed as null, which makes this a plain registration without
            // lifecycle observation.
            MIMClient.registerListener(lifecycle, listener);
        }
    }


}
