/*
 * Turns a batch of synced messages from the server into stored messages and listener callbacks.
 * onMessageResponse pulls the msgs and tids arrays out of a response. handleSyncResponse parses
 * each message, runs it through the filter chain and sorts the rest by time. It then routes them
 * by type to service-number, group-notice and normal-notice collectors, which fill shared push and
 * insert lists. In a fixed order it stores the insert list, reports unhandled messages, sends
 * receipts, broadcasts new messages, updates sessions and finally runs the normal-notice
 * callbacks.
 */
package app.im.connection;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.network.ImResponse;
import com.drarezo.log.MLog;

import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.ReceiptManager;
import app.im.member.TidEntry;
import app.message.handler.AppMessageFilter;
import app.message.handler.ChatMessageFilter;
import app.message.handler.ConsoleSenderNamer;
import app.message.handler.MessageDeduplicator;
import app.message.handler.MessageFilter;
import app.message.handler.NotificationMessageFilter;
import app.message.handler.P2pNonTraceHandler;

import app.util.JsonUtils;
import app.im.sdk.util.SyncLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 单例类，负责处理消息响应和同步并处理响应消息。
 */
public class MessageSyncHandler {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile MessageSyncHandler instance;

    /**
     * Filters run in the order added below, and the first one returning true drops the message, so
     * order decides which filters see it.
     */
    public final List<MessageFilter> filters = new ArrayList<>();

    /**
     * 构造函数，初始化过滤器列表。
     */
    public MessageSyncHandler() {
        filters.add(new ChatMessageFilter());
        filters.add(new AppMessageFilter());
        filters.add(new NotificationMessageFilter());
        filters.add(new P2pNonTraceHandler());
        filters.add(new ConsoleSenderNamer());
        filters.add(new MessageDeduplicator());
    }

    /**
     * 返回通过双重检查锁定的MessageSyncHandler单例实例。
     *
     * @return 单例实例
     */
    public static MessageSyncHandler getInstance() {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from building
            // two instances.
            synchronized (MessageSyncHandler.class) {
                if (instance == null) {
                    instance = new MessageSyncHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理收到的消息。
     *
     * @param mJsonArray   原始消息数据
     * @param tids         回执tid列表
     * @param sq           sq
     * @param isMessageOff 是否属于离线消息
     * @throws SQLException 数据库操作异常
     */
    private void handleSyncResponse(JsonArray mJsonArray, JsonArray tids, int sq, boolean isMessageOff) throws SQLException {
        SyncLogger.getInstance().i(" sq: " + sq + " Received msg");
        ImLogger.getInstance().i(" sq: " + sq + " Received msg");
        if (isMessageOff) {
            ImLogger.getInstance().i("sq: " + sq + " isOffMsg start ,count :" + (mJsonArray == null ? 0 : mJsonArray.size()));
        }

        // Receipt tids are parsed up front but handed to ReceiptManager only after the insert list
        // is stored.
        TidEntry tidEntry = parseReceipts(sq, tids);

        List<IMMessage> pushList = new ArrayList<>();
        List<IMMessage> unhandled = new ArrayList<>();
        List<IMMessage> insert = new ArrayList<>();
        // Insertion-ordered map that the normal-notice handler fills through putByRoutingKey.
        LinkedHashMap<String, IMMessage> messageMap = new LinkedHashMap<>();
        List<IMMessage> messages = new ArrayList<>();
        Set<String> messageMids = new HashSet<>();

        filterMessages(mJsonArray, isMessageOff, messages, messageMids);
        // Sorting before routing means every collector receives messages oldest first.
        sortByTimestamp(messages);

        PendingServiceNoMessages serviceNoMessages = new PendingServiceNoMessages();
        ImGroupNotice imGroupNotice = new ImGroupNotice();
        NormalNotificationHandler normalNotice = new NormalNotificationHandler();

        for (IMMessage message : messages) {
            message.setOffline(isMessageOff);
            MessageType messageType = message.getMessageType();
            MessageType.SubType messageSubType = message.getMessageSubType();
            // Unknown types, non-disposable subtypes and messages without a mid are not routed;
            // they go to the unhandled callback instead.
            if (messageType == MessageType.MESSAGE_UNKNOWN || !messageSubType.isDisposable() || ImTextUtils.isEmpty(message.getMid())) {
                unhandled.add(message);
                continue;
            }
            switch (message.getMessageType()) {
                case MESSAGE_OTHER:
                    if (serviceNoMessages.addMessage(message)) { //函数addMessage永远返回true
                        pushList.add(message);
                        insert.add(message);
                    }
                    break;
                case MESSAGE_CHAT:
                    //普通消息处理
                    pushList.add(message);
                    insert.add(message);
                    break;
                case MESSAGE_NOTIFICATION_GROUP:
                    // Group notices decide for themselves whether to add to the push and insert
                    // lists.
                    imGroupNotice.onNotice(message, pushList, insert);
                    break;
                case MESSAGE_NOTIFICATION_NORMAL:
                    // Normal notifications are only collected here and processed together after
                    // the loop.
                    normalNotice.putByRoutingKey(messageMap, message);
                    break;
                default:
                    break;
            }
        }

        //业务号消息
        serviceNoMessages.dispatchServiceNoMessages();
        //群通知消息
        imGroupNotice.dispatchPendingNotices();
        // The normal-notice handler also receives the full message list and kept mids and may add
        // to push and insert; an exception is logged and the rest of the batch still proceeds.
        try {
            ImLogger.getInstance().i("sq: " + sq + " handle normalNotice");
            //普通通知
            normalNotice.handleNotices(messageMap.values(), messages, messageMids, pushList, insert);
        } catch (Exception e) {
            MLog.e(e);
        }
        //入库
        if (!insert.isEmpty()) {
            ImLogger.getInstance().i("sq: " + sq + " handle insertList");
            try {
                // A storage failure is logged, and broadcasting still happens.
                MessageDao.getInstance().createIfNotExists(insert);
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
        }

        //新收到的未处理消息
        if (!unhandled.isEmpty()) {
            ImLogger.getInstance().i("sq: " + sq + " post unhandledList");
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(it -> it.unhandled(unhandled));
        }

        ImLogger.getInstance().i("sq: " + sq + " receipt tids");
        // Receipts go out only after the insert step has run.
        if (!tidEntry.getTids().isEmpty()) {
            ReceiptManager.getInstance().add(tidEntry);
            ReceiptManager.getInstance().receipt();
        }

        //对外广播新到的消息
        if (!pushList.isEmpty()) {
            ImLogger.getInstance().i("sq: " + sq + " handle postList");
            // Sessions are updated, with the normal-notice handler passed in, only when something
            // is pushed; the notice callbacks below run afterwards even when nothing was pushed.
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(imMessageListener -> imMessageListener.received(pushList));
            //更新会话
            ImSessionCore.getInstance().updateSessions(pushList, normalNotice, false).notifySessionChanged();
        }
        //刷新回调接口
        normalNotice.dispatchCallbacks();

        //离线消息结束
        if (isMessageOff) {
            ImLogger.getInstance().i("sq: " + sq + " isOffMsg end");
        }
        SyncLogger.getInstance().d(" sq: " + sq + " Received msg");
    }

    /**
     * Keeps only non-empty tid strings, e.g. ["a", "", "b"] gives [a, b]; with null tids the entry
     * gets no list set.
     */
    private TidEntry parseReceipts(int sq, JsonArray tids) {
        TidEntry tidEntry = new TidEntry(sq);
        if (tids != null) {
            int length = tids.size();
            List<String> data = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JsonElement customElement = tids.get(i);
                String tid = JsonUtils.asString(customElement);
                if (!ImTextUtils.isEmpty(tid)) {
                    data.add(tid);
                }
            }
            tidEntry.setTids(data);
        }
        return tidEntry;
    }

    /**
     * Builds an IMMessage from one server JSON object and derives its local read state: unread by
     * default, read when this user sent it, and marked as unplayed audio for received audio.
     */
    private IMMessage parseMessage(JsonObject msgJsonObject, boolean isMessageOffline) {
        int type = JsonUtils.getInt(msgJsonObject, "type");
        int subType = JsonUtils.getInt(msgJsonObject, "subType");
        IMMessage message = new IMMessage();
        message.setIsLocalRead(0);
        message.setOffline(isMessageOffline);
        message.setBody(JsonUtils.getString(msgJsonObject, "body"));
        message.setFId(JsonUtils.getString(msgJsonObject, "fId"));
        message.setFName(JsonUtils.getString(msgJsonObject, "fName"));
        message.setMid(JsonUtils.getString(msgJsonObject, "mid"));
        message.setScene(JsonUtils.getString(msgJsonObject, "scene"));
        message.setSetting(JsonUtils.getString(msgJsonObject, "setting"));
        message.setSubType(subType);
        message.setTimestamp(JsonUtils.getLong(msgJsonObject, "timestamp"));
        message.setTimestamp_u(JsonUtils.getLong(msgJsonObject, "timestamp_u"));
        // Normalises the timestamp with getMillisTimestamp after both raw timestamps are set.
        message.setTimestamp(message.getMillisTimestamp());
        message.setToId(JsonUtils.getString(msgJsonObject, "toId"));
        message.setType(type);
        message.setPush(JsonUtils.getString(msgJsonObject, "push"));
        message.setReadIds(JsonUtils.getString(msgJsonObject, "readIds"));
        message.setReadAppkeys(JsonUtils.getString(msgJsonObject, "readAppkeys"));
        message.setAtIds(JsonUtils.getString(msgJsonObject, "atIds"));
        message.setAtAppkeys(JsonUtils.getString(msgJsonObject, "atAppkeys"));
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
        message.setSId(JsonUtils.getString(msgJsonObject, "sId"));

        String appkey = JsonUtils.getString(msgJsonObject, "fApp");
        String app_key = JsonUtils.getString(msgJsonObject, "app_key");
        // Overwrites the raw sId set above with a unique id built from the sId, fApp and app_key.
        message.setSId(ChatSessionManager.getInstance().createUniqueSid(JsonUtils.getString(msgJsonObject, "sId"), appkey, app_key));
        message.setfApp(appkey);
        message.setApp_key(app_key);

        message.setRemoteExt(JsonUtils.getString(msgJsonObject, "remoteExt"));

        if (message.isSender()) {
            message.setIsLocalRead(1);
        } else {
            switch (message.getMessageSubType()) {
                case MESSAGE_CHAT_AUDIO:
                    message.setLocalExtValue("extra_audio_played", "0");
                    break;
            }
        }

        // Group notifications override the earlier read state, even for the sender: the listed
        // subtypes are unread, and any other group subtype is read.
        if (message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP) {
            switch (message.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED:
                case MESSAGE_NOTIFICATION_GROUP_FILE_ADDED:
                case MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED:
                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE:
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
                    message.setIsLocalRead(0);
                    break;
                default:
                    message.setIsLocalRead(1);
                    break;
            }
        }

        // Matches the username with its surrounding quotes, e.g. username u1 matches atIds
        // ["u1","u2"] but username u does not.
        if (message.getAtIds() != null && message.getAtIds().contains("\"" + MIMClient.getUsername() + "\"")) {
            message.setIsAtMe(1);
        }

        return message;
    }

    private void filterMessages(JsonArray mJsonArray, boolean isOffMsg, List<IMMessage> messages, Set<String> messageMids) {
        // A null array is treated as empty. Each element must be a JSON object, since
        // getAsJsonObject throws otherwise and the whole batch is abandoned.
        int size = mJsonArray == null ? 0 : mJsonArray.size();
        for (int i = 0; i < size; i++) {
            IMMessage message = parseMessage(mJsonArray.get(i).getAsJsonObject(), isOffMsg);
            //过滤没有sId的消息
            if (TextUtils.isEmpty(message.getSId())) {
                continue;
            }
            boolean isFiltered = false;
            for (MessageFilter filter : getFilters()) {
                isFiltered = filter.handle(message);
                if (isFiltered) {
                    ImLogger.getInstance().i("message(mid:%s,type:%d,subType:%d) has been filtered", message.getMid(), message.getType(), message.getSubType());
                    break;
                }
            }
            if (!isFiltered) {
                messages.add(message);
                // Mids are recorded only for kept messages, for later use by normal-notice
                // handling.
                messageMids.add(message.getMid());
            }
        }
    }

    /**
     * 给解析得到的messages按照时间戳升序排序
     */
    private void sortByTimestamp(List<IMMessage> messages) {
        //按照时间戳升序排序
        if (messages != null && !messages.isEmpty()) {
            // Ascending by timestamp; Collections.sort is stable, so equal timestamps keep their
            // server order.
            Collections.sort(messages, (lhs, rhs) -> {
                if (lhs.getTimestamp() - rhs.getTimestamp() > 0) {
                    return 1;
                }

                if (lhs.getTimestamp() - rhs.getTimestamp() < 0) {
                    return -1;
                }

                return 0;
            });
        }
    }

    public List<MessageFilter> getFilters() {
        return filters;
    }

    public void onMessageResponse(ImResponse response) throws SQLException {
        JsonObject jsonObject = response.getData();
        // The cid "offMsg" marks an offline-message sync.
        boolean isOffMsg = ImTextUtils.equals(response.getCid(), "offMsg");
        if (jsonObject != null) {
            JsonArray msgs = JsonUtils.getJsonArray(jsonObject, "msgs");
            if (msgs != null && msgs.size() > 0) {
                JsonArray tids = JsonUtils.getJsonArray(jsonObject, "tids");
                handleSyncResponse(msgs, tids, response.getSq(), isOffMsg);
            }
            // Offline sync completion is signalled only when the msgs array is absent; an empty
            // array triggers neither batch handling nor this callback.
            if (isOffMsg && msgs == null) {
                ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(MessageListener::syncOffMsgDone);
            }
        }
    }

}
