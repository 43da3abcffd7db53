package app.im.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.ExMessageListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.ChatManager;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.SendMsgReq;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;
import com.drarezo.log.MLog;

import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.connection.ListenerDispatcher;
import app.im.connection.ImConnectionManager;
import app.im.connection.MessageResponseHandler;
import app.im.connection.PipeJoiner;
import app.im.connection.RequestCall;
import app.database.ImDatabaseHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kotlin.collections.ArraysKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 发送消息相关管理器类
 */
public class ChatMessageManager implements ChatManager {

    /**
     * Sends a read receipt for this single mid with timestamp 0, so the receipt body has no
     * timestamp field. Only when the send future yields true does it call changeAtMeState(false,
     * mids) and notify hasRead. A false result from the send is passed through as false.
     */
    @Override
    public ListenableFuture<Boolean> markMessageAsRead(@NonNull final IMMessage message) {
        final SettableFuture<Boolean> result = SettableFuture.create();
        final String[] mids = {message.getMid()};

        final ListenableFuture<Boolean> future = sendP2pReadReceipt(mids, message.getFId(), message.getfApp(), message.getSId(), message.getScene(), 0);
        // The listener runs on the database executor after the send future has completed, so get()
        // here returns at once instead of blocking.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    if (future.get()) {
                        MessageDao.getInstance().changeAtMeState(false, mids);
                        //通知消息已读
                        ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                .forEach(listener -> listener.hasRead(mids));
                        result.set(true);
                    } else {
                        result.set(false);
                    }
                } catch (Throwable e) {
                    // Catches the ExecutionException that get() throws when the send failed, as
                    // well as any error from the DAO or the listeners, and passes it to the
                    // returned future.
                    result.setException(e);
                }
            }
        }, ImDatabaseHolder.getInstance().getExecutor());
        return result;
    }

    /**
     * Sends a p2p typing notification built from the session's target id and cross-domain app key.
     * The future from sendMsg is dropped, so callers get no completion signal.
     */
    @Override
    public void notifyInput(String sId, String nikeName) {
        SidManager sids = ChatSessionManager.getInstance();
        String toId = sids.getToId(sId, PipeJoiner.separator());
        String app_key = sids.getCrossDomainAppkey(sId);//当跨域的时候，得到跨域appkey
        IMMessage message = new IMMessage();
        message.setFId(MIMClient.getUsername());
        message.setFName(nikeName);
        message.setSId(sId);
        message.setScene("p2p");
        message.setTimestamp(IMTime.currentTimeMillis());
        message.setToId(toId);
        message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING.getValue());
        message.setApp_key(app_key);
        message.setfApp(MIMClient.getAppKey());
        sendMsg(message);
    }

    /**
     * Persists the message on the database executor and, if asked, fires beforeSend. sendMsg calls
     * this with notifyListeners false and waits on the result, so the row exists before the
     * network send starts.
     */
    @Override
    public ListenableFuture<Boolean> prepareSendMsg(final IMMessage message, final boolean notifyListeners) {
        final SettableFuture<Boolean> result = SettableFuture.create();
        ImDatabaseHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDao.getInstance().createOrUpdate(message);
                    if (notifyListeners) {
                        ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                .forEach(listener -> listener.beforeSend(message));
                    }
                    result.set(true);
                } catch (Throwable e) {
                    result.setException(e);
                }
            }
        });
        return result;
    }

    @Override
    public Future<Boolean> recall(IMMessage message, String nickName) {
        // Recalls one message with the default cancel subtype.
        return recall(message, nickName, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL);
    }

    @Override
    public Future<Boolean> recall(IMMessage message, String nickName, MessageType.SubType subType) {
        // Takes sId, scene, app key and toId from the original message. Passing null files makes
        // the recall notification invisible (visible 0).
        return recall(message.getSId(), message.getScene(), Collections.singletonList(message.getMid()), null, nickName,
                message.getApp_key(), message.getToId(), subType);
    }

    @Override
    public Future<Boolean> recall(@NonNull String sId, @NonNull String scene, @NonNull List<String> mids,
                                  @Nullable List<String> files, @NonNull String nickName, @Nullable String appKey,
                                  @NonNull String toId, @NonNull MessageType.SubType subType) {
        // Body is {"mids":[...]}, plus "files":[...] when files is non-null. For example, mids [a,
        // b] with files null gives {"mids":["a","b"]} and visible 0. If a JSONException occurs it
        // is logged, and the message is still sent with whatever fields were set before it.
        IMMessage message = new IMMessage();
        JSONObject param = new JSONObject();
        try {
            JSONArray midArray = new JSONArray();
            for (String mid : mids) {
                midArray.put(mid);
            }
            param.put("mids", midArray);
            // 带文件撤回时消息可见
            if (files != null) {
                message.setVisible(1);
                JSONArray fileArray = new JSONArray();
                for (String file : files) {
                    fileArray.put(file);
                }
                param.put("files", fileArray);
            } else {
                message.setVisible(0);
            }
            message.setBody(param.toString());

            message.setFId(MIMClient.getUsername());
            message.setFName(nickName);
            message.setSId(sId);
            message.setScene(scene);
            message.setTimestamp(IMTime.currentTimeMillis());
            message.setToId(toId);
            message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            message.setSubType(subType.getValue());
            // The app key is set only when non-empty; otherwise the IMMessage keeps its own value.
            if (!TextUtils.isEmpty(appKey)) {
                message.setApp_key(appKey);
            }
        } catch (JSONException e) {
            ImLogger.getInstance().e(e);
        }
        return sendMsg(message);
    }

    /**
     * Executes the request synchronously on the caller's thread. On success, or on an
     * ImResponseException whose object is an ImResponse, it forwards the raw data to
     * ExMessageListeners and returns it. A null baseInfo, or an exception without an ImResponse,
     * returns null.
     */
    @Override
    public String sendExtendMsg(BaseInfo<?> baseInfo) throws ImResponseException {
        ImResponse response = null;
        if (baseInfo != null) {
            try {
                response = new RequestCall(baseInfo).execute();
                dispatchExMessage(response);
                return response != null ? response.getRawDataObj() : null;
            } catch (ImResponseException e) {
                if (e.getObject() instanceof ImResponse) {
                    dispatchExMessage((ImResponse) e.getObject());
                    return ((ImResponse) e.getObject()).getRawDataObj();
                }
            }
        }
        return null;
    }

    /**
     * A null response is ignored, and each ExMessageListener receives the same raw data object.
     */
    private void dispatchExMessage(final ImResponse response) {
        if (response != null) {
            ListenerDispatcher.getInstance().listenersOf(ExMessageListener.class)
                    .forEach(listener -> listener.onResult(response.getRawDataObj()));
        }

    }

    @Override
    public void sendGroupAssistantMsg(List<IMMessage> msgList) {
        // Each message gets addFlags(2) and is sent on its own. sendMsg returns at once, so one
        // failure does not stop the rest, and no completion is tracked.
        for (IMMessage msg : msgList) {
            msg.addFlags(2);
            sendMsg(msg);
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Boolean> sendMsg(@NonNull final IMMessage message) {
        // All work runs on the database executor. The future completes from the socket callback:
        // true on a successful response, false on an error response, and an exception on a
        // transport failure or on any failure before enqueueing. The order of steps is: fill the
        // sid, set at-ids for one-to-one chat, mark the message as sending, persist it, notify
        // sending, then enqueue.
        final SettableFuture<Boolean> result = SettableFuture.create();
        ImDatabaseHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //消息实体没有sid时,根据发送方和接收方主动补充一个sid
                if (ImTextUtils.isEmpty(message.getSId())) {
                    // The sid is derived from the sender id and the target id.
                    String sid =  ChatSessionManager.getInstance().getChatSid(message.getFId(), message.getToId());
                    message.setSId(sid);
                }
                //单聊消息的@标记处理
                if (ChatSessionManager.getInstance().getType(message.getSId()) == SidType.CONTACT &&
                        message.getMessageType() == MessageType.MESSAGE_CHAT) {
                    // For CONTACT sessions with MESSAGE_CHAT type, atIds becomes a one-element
                    // JSON array of the recipient; for example, toId "u42" gives ["u42"].
                    message.setAtIds("[\"" + message.getToId() + "\"]");
                    if (!ImTextUtils.isEmpty(message.getApp_key())) {
                        message.setAtAppkeys("[\"" + message.getApp_key() + "\"]");
                    }
                }
                // The delivery state is set before persisting, so the stored row already shows it
                // as sending.
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                try {
                    //等待消息入库完成后再发送
                    prepareSendMsg(message, false).get();
                    // Listeners hear sending only after the row is stored.
                    ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                            .forEach(listener -> listener.sending(message));
                    BaseInfo<SendMsgReq.MsgRequestBody> request = new SendMsgReq(message);
                    // enqueue returns immediately; only the callback completes the result.
                    ImConnectionManager.getInstance().getOrCreateSocketClient().newCall(request.build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull Throwable throwable) {
                            // The transport failure is reported with a null error and the
                            // throwable.
                            MessageResponseHandler.notifySendFailed(message, call.sq(), null, throwable);
                            result.setException(throwable);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull com.drarezo.im.Response response) {
                            if (response.isSuccessful()) {
                                // The response data is passed as a JsonObject to
                                // handleSendResponse before the future is set.
                                MessageResponseHandler.handleSendResponse(message, call.sq(), response.getMsg().getData().getAsJsonObject());
                                result.set(true);
                            } else {
                                MessageResponseHandler.notifySendFailed(message, call.sq(), response.getMsg().getErr(), null);
                                result.set(false);
                            }
                        }
                    });
                } catch (final Throwable throwable) {
                    // Reached when persisting, a listener or building the request throws.
                    // Listeners get sendFailed with IM_1003 and the throwable's message, which may
                    // be null.
                    ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                            .forEach(listener -> listener.sendFailed(message,
                                    ImResponseCode.IM_1003.getCode(), throwable.getMessage()));
                    result.setException(throwable);
                }
            }
        });
        return result;
    }

    @Override
    public void hasMineRead(String sid, String nikeName, boolean saveDatabase) {
        try {
            // Runs the mine-read callable synchronously on the caller's thread for this one sid;
            // any exception is logged rather than thrown.
            hasMineRead(Collections.singleton(sid), nikeName).call();
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public Future<Boolean> forwardMsg(IMMessage baseMsg) {
        // Changes the caller's object in place. The id is reset to 0 and a new local mid is
        // generated so it is distinct from the source. Read and at lists are cleared, flag 1 is
        // added, and the message is made visible and locally read with a fresh timestamp.
        baseMsg.setId(0);
        baseMsg.generateLocalMid();
        baseMsg.addFlags(1);
        baseMsg.setfApp(MIMClient.getAppKey());
        baseMsg.setReadIds(null);
        baseMsg.setReadAppkeys(null);
        baseMsg.setVisible(1);//转发时默认可见
        baseMsg.setAtIds(null);
        baseMsg.setAtAppkeys(null);
        baseMsg.setIsLocalRead(1); //瞬间设置为已读
        baseMsg.setTimestamp(IMTime.currentTimeMillis());
        return sendMsg(baseMsg);
    }

    @Override
    public Callable<Boolean> hasMineRead(final Set<String> sidSet, final String nikeName) {
        // Nothing runs until call(). A null or empty set returns false without sending. Otherwise
        // it sends {"sids":[...],"appkeys":[...]} to the user's own username with scene p2p_pc. It
        // then updates the aid and message tables by the given sids and refreshes unread counts
        // for the affected aid kinds. It returns true without waiting for the send.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (sidSet == null || sidSet.isEmpty()) {
                    return false;
                }
                try {
                    IMMessage message = new IMMessage();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray sids = new JSONArray();
                    JSONArray appkeys = new JSONArray();
                    boolean needUpdateGroupAid = false;
                    boolean needUpdateSLAid = false;
                    for (String _sid : sidSet) {
                        // Each input sid adds its original sid and its cross-domain app key to
                        // parallel arrays at the same index.
                        String sid = ChatSessionManager.getInstance().getOriginalSid(_sid);
                        String appKey = ChatSessionManager.getInstance().getCrossDomainAppkey(_sid);
                        sids.put(sid);
                        appkeys.put(appKey);
                    }

                    jsonObject.put("sids", sids);
                    if (appkeys.length() > 0) {
                        jsonObject.put("appkeys", appkeys);
                    }

                    message.setBody(jsonObject.toString());

                    message.setFId(MIMClient.getUsername());
                    message.setFName(nikeName);
                    message.setScene("p2p_pc");
                    message.setTimestamp(IMTime.currentTimeMillis());
                    message.setToId(MIMClient.getUsername());
                    message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
                    message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ.getValue());
                    ImLogger.getInstance().i("hasMineRead send:" + IMMessage.getGson().toJson(sids));
                    // The send future is not awaited; the local updates below happen whatever the
                    // network outcome.
                    sendMsg(message);
                    String[] allSids = sidSet.toArray(new String[0]);
                    // 更新aid 表
                    AidUnreadManager.getInstance().hasReadBySids(allSids);
                    // 更新消息表
                    MessageDao.getInstance().hasReadBySids(allSids);
                    int sidCount = allSids.length;
                    String sid;
                    // The group aid is checked first, so a sid in both only sets the group flag.
                    // The scan stops once both flags are set; for example, with [g1, s1], g1 in
                    // the group aid and s1 in the SN aid, it stops after s1.
                    for (int i = 0; i < sidCount; i++) {
                        sid = allSids[i];
                        if (AidUnreadManager.getInstance().inGroupAid(sid)) {
                            // group aid
                            needUpdateGroupAid = true;
                        } else if (AidUnreadManager.getInstance().inSNAid(sid)) {
                            // SN aid
                            needUpdateSLAid = true;
                        }

                        if (needUpdateGroupAid && needUpdateSLAid) {
                            break;
                        }
                    }
                    if (needUpdateGroupAid) {
                        // Refreshes unread count kind 1 for the group aid and kind 2 for the SN
                        // aid, each run synchronously through call().
                        AidUnreadManager.getInstance().refreshAidUnreadCount(1, false).call();
                    }
                    if (needUpdateSLAid) {
                        AidUnreadManager.getInstance().refreshAidUnreadCount(2, false).call();
                    }
                    return true;
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
                return false;
            }
        };
    }

    @Override
    public ImResponse markAsTodo(boolean isTodo, IMMessage... msgs) throws SQLException, ImResponseException {
        IMMessage message = new IMMessage();
        List<String> msgIds = new ArrayList<>();
        List<Object> input = new ArrayList<>();
        MessageType.SubType subType;
        if (isTodo) {
            subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_ADD_TODO;
        } else {
            subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO;
        }
        for (IMMessage msg : msgs) {
            msgIds.add(msg.getMid());
            if (isTodo) {
                input.add(msg);
            } else {
                input.add(msg.getMid());
            }
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("mids", msgIds);
            // The sid is included only when exactly one message is marked.
            if (msgs.length == 1)
                params.put("sid", msgs[0].getSId());
            Response<ImResult<String>> response;
            if (isTodo) {
                response = ImRestHelper.getInstance().getRestClient().addTodo(params).execute();
            } else {
                response = ImRestHelper.getInstance().getRestClient().deleteTodo(params).execute();
            }
            if (!(response.isSuccessful() && response.body() != null && response.body().isSuccess())) {
                return null;
            }
        } catch (Exception e) {
            MLog.d(e);
            return null;
        }
        // When removing m1 and m2 the body is ["m1","m2"]; when adding, the whole IMMessage
        // objects are serialized with IMMessage's Gson.
        message.setBody(IMMessage.getGson().toJson(input));

        message.setFId(MIMClient.getUsername());
        message.setfApp(MIMClient.getAppKey());
        message.setScene("p2p");
        message.setTimestamp(IMTime.currentTimeMillis());
        message.setToId(MIMClient.getUsername());
        message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        message.setSubType(subType.getValue());
        RequestCall request = ImRequest.prepareIMMessage(message);
        ImResponse response = request.execute();
        if (response.isSuccess()) {
            if (isTodo) {
                for (IMMessage msg : msgs) {
                    // Sets bit 0x10 and stores the add time in the local ext; for example, flags
                    // 0x01 become 0x11.
                    msg.setFlags(msg.getFlags() | 0x10);
                    msg.setLocalExtValue("extra_add_todo_timestamp", String.valueOf(IMTime.currentTimeMillis()));
                }
                MessageDao.getInstance().createOrUpdate(ArraysKt.toList(msgs));
            } else {
                List<IMMessage> deleteTodoMsgs = new ArrayList<>();
                for (IMMessage msg : msgs) {
                    // Clears bit 0x10, so 0x11 becomes 0x01. Messages whose visible is not 1 are
                    // removed from the DAO instead of saved.
                    msg.setFlags(msg.getFlags() & ~0x10);
                    if (msg.getVisible() == 1) {
                        deleteTodoMsgs.add(msg);
                    } else {
                        MessageDao.getInstance().remove(msg);
                    }
                }
                MessageDao.getInstance().createOrUpdate(deleteTodoMsgs);
            }
            // Listeners get the notification message together with the original messages as a
            // list.
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                    .forEach(listener -> listener.onReceiveTodoMsgNotice(message, Arrays.asList(msgs)));
        }
        return response;
    }

    /**
     * ListenableFuture 计算比较耗时异步处理
     *
     * @param toId 对方id
     * @param toP  对方app
     */
    @Override
    public ListenableFuture<Boolean> markC2CMessageAsRead(@NonNull final String toId, @NonNull final String toP, final long timestamp) {
        // On the database executor, it fetches up to 50 messages of the one-to-one session through
        // queryAtMsgListUtil. An empty result gives false with no receipt sent. Otherwise one
        // receipt covers all the fetched mids, using the first message's sId and scene. Only on
        // true does it mark the conversation read in MessageDao up to the timestamp and notify
        // hasRead.
        final SettableFuture<Boolean> result = SettableFuture.create();
        ImDatabaseHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sid = ChatSessionManager.getInstance().getChatSid(MIMClient.getUsername(), toId);
                    List<IMMessage> unreadMsg = MessageDao.getInstance().queryAtMsgListUtil(sid, timestamp, 50);
                    if (unreadMsg.isEmpty()) {
                        result.set(false);
                    } else {
                        final String[] mids = new String[unreadMsg.size()];
                        for (int i = 0; i < unreadMsg.size(); i++) {
                            mids[i] = unreadMsg.get(i).getMid();
                        }
                        ListenableFuture<Boolean> booleanListenableFuture = sendP2pReadReceipt(mids, toId, toP, unreadMsg.get(0).getSId(), unreadMsg.get(0).getScene(), timestamp);
                        booleanListenableFuture.addListener(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (booleanListenableFuture.get()) {
                                        //更新数据库
                                        MessageDao.getInstance().markC2CMessageAsRead(toId, toP, timestamp);
                                        //通知消息已读
                                        ListenerDispatcher.getInstance().listenersOf(MessageListener.class)
                                                .forEach(listener -> listener.hasRead(mids));
                                        result.set(true);
                                    } else {
                                        result.set(false);
                                    }
                                } catch (Throwable e) {
                                    result.setException(e);
                                }
                            }
                        }, ImDatabaseHolder.getInstance().getExecutor());
                    }
                } catch (SQLException e) {
                    // A query failure is logged and passed to the future.
                    MLog.e(e);
                    result.setException(e);
                }
            }
        });
        return result;
    }

    /**
     * 发送P2P已读回执
     *
     * @param mids  消息mid数组
     * @param toId  对方id(发送目标)
     * @param toP   对方来源appkey
     * @param sId   消息sessionId
     * @param scene 聊天场景
     * @return 是否成功
     */
    private ListenableFuture<Boolean> sendP2pReadReceipt(@NonNull String[] mids, @NonNull String toId, @NonNull String toP, @NonNull String sId, @NonNull String scene, long timestamp) {
        // The body holds the mids, the scene and sId of the read messages, and the timestamp in
        // whole seconds. For example, 12345678 ms becomes "timestamp":12345, while 0 or less omits
        // the field. The receipt goes to toId with app key toP and always uses scene p2p.
        IMMessage message = new IMMessage();
        JsonObject param = new JsonObject();
        JsonArray midArray = new JsonArray();
        for (String mid : mids) {
            midArray.add(mid);
        }
        param.add("mids", midArray);
        if (timestamp > 0) param.addProperty("timestamp", timestamp / 1000);
        param.addProperty("scene", scene);
        param.addProperty("sId", sId);
        message.setBody(param.toString());

        message.setFId(MIMClient.getUsername());
        message.setFName(MIMClient.getNickName());
        message.setfApp(MIMClient.getAppKey());
        message.setApp_key(toP);
        message.setScene("p2p");
        message.setTimestamp(IMTime.currentTimeMillis());
        message.setToId(toId);
        message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.getValue());
        return sendMsg(message);
    }

}
