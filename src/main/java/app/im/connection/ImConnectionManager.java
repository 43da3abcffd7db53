/*
 * Owns the IM session for one user: it holds the UserProfile, builds a single ImSocketClient on
 * demand and logs in whenever that client reports a connected link. Incoming messages flow from
 * the socket's receive listener into ResponseHandler.dispatch. The login reply goes to
 * LoginResponseHandler, which sets statuses on ConnectionStatusHolder, and that holder calls back
 * onStatusChanged. There, LOGIN_SUCCESS runs post-login work, and KICKED or DISCONNECT close the
 * client and set released. setUserProfile must come first, since the profile getters throw
 * ImInitException without it. A later setUserProfile after a release frees old resources so a new
 * session can start.
 */
package app.im.connection;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.DaoManager;
import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.ConnectCallback;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.Interceptor;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.OnConnectionChangeListener;
import com.drarezo.im.OnReceiveMsgListener;
import com.drarezo.im.Request;
import com.drarezo.im.Response;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.UserProfile;
import com.drarezo.im.api.exception.ImInitException;
import com.drarezo.im.api.listener.HeartBeatListener;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.ChatManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.SessionManager;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.LoginReq;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImFunction;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;

import app.im.MessageFilter;
import app.im.managers.UserManagerProvider;
import app.im.managers.AppContext;
import app.im.managers.EventRegistry;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.MmkvManagerProvider;
import app.im.managers.NonTraceManagerProvider;
import app.im.managers.AidUnreadManager;
import app.im.managers.ConfigStore;
import app.im.managers.ReceiptManager;
import app.im.managers.ThreadPoolProvider;
import app.database.ImCommonDbHolder;
import app.database.ImDatabaseHolder;
import app.im.core.registry.ManagerRegistry;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 管理IM连接和登出等
 */
public final class ImConnectionManager {

    /**
     * Created eagerly, so the constructor's database rename runs when the class is first used.
     */
    public static final ImConnectionManager instance = new ImConnectionManager();

    /**
     * Set by setUserProfile and read by the getters and by the login request built in onConnected;
     * volatile so socket threads see the latest profile.
     */
    public volatile UserProfile userProfile;

    //SocketClient
    public volatile ImSocketClient socketClient;
    //字段来判断初始化是否是release
    public volatile boolean released = false;

    //连接回调
    public ConnectCallback connectCallback = null;

    /**
     * Single-thread executor exposed through getExecutor, so tasks submitted to it run one at a
     * time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImConnectionManager() {
        migrateLegacyDb();
    }

    /**
     * released is set before closing, so a login onFailure arriving afterwards does not reconnect.
     * Clearing the field makes the next getOrCreateSocketClient build a fresh client.
     */
    private void markReleased() {
        synchronized (ImConnectionManager.class) {
            released = true;
            getOrCreateSocketClient().close();
            socketClient = null;
        }
    }

    //兼容旧版的数据库升级
    private void migrateLegacyDb() {
        // The lower-case name wins: the old-cased file is renamed only when no im_common.db exists
        // yet, so an existing one is never overwritten.
        File dbFile = AppContext.getInstance().databasePath("im_common.db");
        if (!dbFile.exists()) {
            File oldDbFile = AppContext.getInstance().databasePath("IM_Common.db");
            if (oldDbFile.exists()) {
                oldDbFile.renameTo(dbFile);
            }
        }
    }

    private void handleLoginSuccess() {
        // Runs from onStatusChanged on LOGIN_SUCCESS, while ConnectionStatusHolder's lock is held.
        String username = userProfile.getUserName();
        String empId = userProfile.getUserId();
        try {
            // The last username and emp id are recorded only for a non-empty username; the login
            // history saved here is what restoreFailedSends checks later.
            if (!ImTextUtils.isEmpty(username)) {
                MmkvManagerProvider.getMmkvManager().mmkv().putString("im_last_username", username);
                MmkvManagerProvider.getMmkvManager().mmkv().putString("im_last_empid", empId);
                ImLogger.getInstance().saveLoginHistory(username, empId);
                ConfigStore.getInstance().saveLocal("option", "");
            }
            // Closing the database sits inside the try, so a failure there is logged and the token
            // refresh and listener calls below still run.
            ImDatabaseHolder.getInstance().getDatabase().close();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        //更新AccessToken
        MIMClient.refreshAccess();
        // The network config is fetched asynchronously on the io scheduler. ImFunction unwraps the
        // result, whose bucket, role and salt configure the IM file bucket before UserListeners
        // are told.
        UserManagerProvider.getInstance().checkCfgNetwork()
                .subscribeOn(AppContext.getInstance().io())
                .concatMap(new ImFunction<>())
                .subscribe(
                        imResult -> {
                            //初始化文件网络服务参数
                            Bucket bucket = FileSDK.getBucket(From.IM);
                            UserCfgNetwork data = imResult.getData();
                            bucket.setId(data.getBucket());
                            bucket.setRole(data.getRole());
                            bucket.setSalt(data.getSalt());
                            //监听
                            ListenerDispatcher.getInstance().listenersOf(UserListener.class).forEach(
                                    listener -> listener.checkCfgNetwork(data));
                        }
                        , ImLogger.getInstance()::e
                );
        // ImLifecycleListeners fire at once and do not wait for the config request above.
        ListenerDispatcher.getInstance().listenersOf(ImLifecycleListener.class).forEach(
                listener -> listener.onLoginSuccess());
    }

    //用户名与工号不一致时，迁移旧数据库
    private void migrateUserDb() {
        // This applies only when username and emp id differ and im_<empId>.db is missing. Example:
        // with username u1 and emp id e7, u1_IM.db, if present, is renamed to im_e7.db and keeps
        // the password derived from u1; otherwise a password derived from e7 is used. Either
        // password is then saved per emp id.
        if (!ImTextUtils.equals(MIMClient.getUsername(), MIMClient.getEmpId())) {
            File v2DbFile = AppContext.getInstance().databasePath(String.format("im_%s.db", MIMClient.getEmpId()));
            if (!v2DbFile.exists()) {
                File oldDbFile = AppContext.getInstance().databasePath(String.format("%s_IM.db", MIMClient.getUsername()));
                String password = null;
                if (oldDbFile.exists()) {
                    //文件名更新
                    ImLogger.getInstance().i("OldDb:" + oldDbFile.getName() + " rename to " + v2DbFile.getName());
                    password = DbConfigUtil.getPasswordFor(MIMClient.getUsername(), AppContext.getInstance().packageName());
                    oldDbFile.renameTo(v2DbFile);
                } else {
                    //新生成的密码
                    password = DbConfigUtil.getPasswordFor(MIMClient.getEmpId(), AppContext.getInstance().packageName());
                }
                ConfigStore.getInstance().saveLocalCommon(String.format(Locale.getDefault(), "common_user_db_pwd_%s", MIMClient.getEmpId()), password);
            }
        }
    }

    public static ImConnectionManager getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * This throws without a profile and returns silently once released. It skips while connecting,
     * connected or logged in, so repeat calls open no second connection. After a refused login on a
     * link that is still open, it logs in again on that link.
     */
    public void connectIfNeeded() {
        if (userProfile == null) {
            throw new ImInitException("You must invoke init first");
        }
        if (released) {
            return;
        }
        StatusCode status = ConnectionStatusHolder.getInstance().getStatus();
        if (status == StatusCode.CONNECTING
                || status == StatusCode.CONNECTED
                || status == StatusCode.LOGIN_SUCCESS) {
            return;
        }
        if (status == StatusCode.LOGIN_FAILED && getOrCreateSocketClient().isChannelActive()) {
            // The link is open but its login was refused (a token since renewed): log in again on it.
            getOrCreateSocketClient().getConnectionListener().onConnected();
            return;
        }
        if (AppContext.getInstance().networkAvailable()) {
            // Runs before each connect attempt; once im_<empId>.db exists it does nothing.
            migrateUserDb();
            // On failure the callback passes itself back to connectWithDelay, retrying every 2000
            // ms while the network is reported available; connectCallback hears each failure and
            // the success.
            getOrCreateSocketClient().connectWithDelay(new ConnectCallback() {

                @Override
                public void onFailed(@NonNull Throwable ex) {
                    ImLogger.getInstance().e("connect failed:" + ex.getMessage());
                    ConnectionStatusHolder.getInstance().setStatus(StatusCode.CONNECT_FAILED);
                    if (AppContext.getInstance().networkAvailable()) {
                        getOrCreateSocketClient().connectWithDelay(this, 2000L);
                    }
                    if (connectCallback != null) {
                        connectCallback.onFailed(ex);
                    }
                }

                @Override
                public void onSuccess() {
                    ImLogger.getInstance().i("connect success");
                    if (connectCallback != null) {
                        connectCallback.onSuccess();
                    }
                }
            });
        } else {
            // Offline, only the status changes, and setStatus itself would also ignore a repeat of
            // the current status.
            if (MIMClient.getStatus() != StatusCode.NETWORK_ERROR) {
                ConnectionStatusHolder.getInstance().setStatus(StatusCode.NETWORK_ERROR);
            }
        }
    }

    @NonNull
    public String getUserId() {
        if (userProfile == null) {
            throw new ImInitException("You must invoke init first");
        }
        return userProfile.getUserId();
    }

    @NonNull
    public String getNickName() {
        if (userProfile == null) {
            throw new ImInitException("You must invoke init first");
        }
        return userProfile.getNickName();
    }

    /**
     * Double-checked locking on the volatile field keeps one client at a time. The client is
     * published only after its listeners are attached, so no caller sees one half set up.
     */
    public ImSocketClient getOrCreateSocketClient() {
        if (socketClient == null) {
            synchronized (ImConnectionManager.class) {
                if (socketClient == null) {
                    ImSocketClient client = new ImSocketClient(MIMClient.getBuilder().msgServer
                            , MIMClient.getBuilder().msgPort, MIMClient.getBuilder().dns);
                    client.setConnectionListener(new OnConnectionChangeListener() {
                        @Override
                        public void onConnected() {
                            // Fires on each new link: it logs in with the current profile's user
                            // name and token and gives up after 15 s.
                            Request request = new LoginReq(userProfile.getUserName()
                                    , userProfile.getToken()).create()
                                    .callTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                                    .build();
                            socketClient.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull Throwable e) {
                                    ImLogger.getInstance().e(e);
                                    if (!released) {
                                        // login flow error, try to reconnect
                                        ImConnectionManager.this.reconnect();
                                    }
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) {
                                    ImLogger.getInstance().i(String.format("login uid:%s", userProfile.getUserName()));
                                    // The reply becomes a status first; receipts and pruning then
                                    // run whether or not the login succeeded.
                                    LoginResponseHandler.getInstance().handleLoginResponse(new ImResponse(response.getMsg()));
                                    ReceiptManager.getInstance().receipt();
                                    NonTraceManagerProvider.getNonTraceManager().removeInvalid();
                                }
                            });
                        }

                        @Override
                        public void onConnecting() {
                            ConnectionStatusHolder.getInstance().setStatus(StatusCode.CONNECTING);
                        }

                        @Override
                        public void onDisconnected() {
                            // CHANNEL_CLOSE makes onStatusChanged clear the client's dispatcher,
                            // but it is ignored once KICKED or DISCONNECT is stored.
                            ConnectionStatusHolder.getInstance().setStatus(StatusCode.CHANNEL_CLOSE);
                        }
                    });
                    client.setInterceptor(new Interceptor() {
                        @Override
                        public void onReceive(@NonNull Object args) {
                            // Only heartbeats, which MessageFilter accepts, reach the
                            // HeartBeatListeners.
                            if (MessageFilter.accepts(args)) {
                                // Each beat passes the client's heartbeat timeout, narrowed to
                                // int.
                                ListenerDispatcher.getInstance().listenersOf(HeartBeatListener.class).forEach(
                                        listener -> listener.beat((int) ImSocketClient.HEARTBEAT_TIMEOUT_MS));
                            }
                        }

                        @Override
                        public void onSend(@NonNull Object args) {

                        }
                    });
                    client.setReceiveListener(new OnReceiveMsgListener() {
                        @Override
                        public void onReceiveMsg(@NonNull JsonMsg msg) {
                            // Every incoming message takes the traced route through
                            // ResponseHandler.dispatch rather than calling handleResult directly.
                            ResponseHandler.dispatch(new ImResponse(msg));
                        }
                    });
                    socketClient = client;
                }
            }
        }
        return socketClient;
    }

    /**
     * 获取UserProfile对象。
     */
    @NonNull
    public UserProfile requireUserProfile() {
        if (userProfile == null) {
            throw new ImInitException("You must invoke init first");
        }
        return userProfile;
    }

    /**
     * 获取用户名。
     */
    @NonNull
    public String getUserName() {
        if (userProfile == null) {
            throw new ImInitException("You must invoke init first");
        }
        return userProfile.getUserName();
    }


    /**
     * 初始化设置UserProfile
     */
    public void setUserProfile(@NonNull UserProfile profile) {
        // The profile is replaced first. After a release, the status is reset, which lifts
        // setStatus's KICKED/DISCONNECT lock, and old resources are freed before released is
        // cleared. Example: a kick sets released, the next setUserProfile resets to UNKNOWN, and a
        // connect then builds a new client.
        userProfile = profile;
        if (released) {
            ConnectionStatusHolder.getInstance().resetStatus();
            releaseIm();
            released = false;
        }
    }

    /**
     * 与IM断开连接
     */
    public void disconnect() {
        // Builds a client first if none exists, for example right after markReleased.
        getOrCreateSocketClient().disconnect();
    }

    /**
     * 连接IM
     */
    public void connect() {
        connectIfNeeded();
    }

    /**
     * 重新连接
     */
    public void reconnect() {
        // connect still returns early if the status is CONNECTING, CONNECTED or LOGIN_SUCCESS by
        // the time it runs.
        disconnect();
        connect();
    }


    /**
     * 释放所有IM资源
     */
    public void releaseIm() {
        // Frees per-user resources under the same class lock that guards the socket client; it
        // neither closes the socket client nor changes released.
        synchronized (ImConnectionManager.class) {
            ImLogger.getInstance().i("Im connect release");
            AppContext.getInstance().preferencesPut("im_last_username", null);
            //关闭线程
            ThreadPoolProvider.getInstance().shutdown();
            ReceiptManager.getInstance().clear();
            ImMessageFileHelper.onDestroy();
            ManagerRegistry.unregister(ChatManager.class.getName());
            ManagerRegistry.unregister(GroupManager.class.getName());
            ManagerRegistry.unregister(MessageManager.class.getName());
            ManagerRegistry.unregister(SessionManager.class.getName());
            ManagerRegistry.unregister(SettingManager.class.getName());
            ImDatabaseHolder.release();
            ImCommonDbHolder.release();
            ImGroupNotice.clearProcessingTeams();
            LoginSessionManager.reset();
            DaoManager.clearCache();
        }
    }

    /**
     * 恢复发送失败状态
     */
    public void restoreFailedSends() {
        // Reads userProfile directly, so a profile must be set. The work runs only for a user with
        // saved login history, on the database executor, and errors are logged.
        if (ImLogger.getInstance().existsLoginUser(userProfile.getUserName())) {
            ImDatabaseHolder.getInstance().getExecutor().execute(() -> {
                try {
                    AidUnreadManager.getInstance().restoreSendFailedState();
                    MessageDao.getInstance().restoreSendFailedState();
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            });
        }
    }

    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    public void onStatusChanged(StatusCode status) {
        // Called from ConnectionStatusHolder.setStatus after the new status is stored, while that
        // lock is held; null is ignored.
        if (status == null) {
            return;
        }
        switch (status) {
            case CHANNEL_CLOSE:
                // CHANNEL_CLOSE only clears the dispatcher and leaves released false, so
                // connectIfNeeded can reuse the client.
                getOrCreateSocketClient().clearDispatcher();
                break;
            case DISCONNECT:
                // DISCONNECT and KICKED both mark the session released; only DISCONNECT also
                // removes registered events.
                EventRegistry.getInstance().removeEvents();
                markReleased();
                break;
            case KICKED:
                markReleased();
                break;
            case LOGIN_SUCCESS:
                handleLoginSuccess();
                break;
            default:
                break;
        }
        // StatusListeners hear the change after the work above, so on KICKED the client is already
        // closed.
        ListenerDispatcher.getInstance().listenersOf(StatusListener.class).forEach(
                listener -> listener.change(status));
    }

}
