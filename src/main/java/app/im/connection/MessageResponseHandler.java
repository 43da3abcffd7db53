/*
 * Handles the server's replies to messages this client sent, together with the recall
 * notifications they carry. handleSendResponse first lets shouldSkipRecall process recalls. It
 * then either copies the server's fields into the sent message, stores it and tells listeners and
 * sessions, or, for filtered notification subtypes, hands non-trace notices to their managers.
 * notifySendFailed marks and stores failures for ordinary messages. pendingReadSets is shared
 * static state holding read-id and appkey sets by mid, merged into a message once its send is
 * confirmed.
 */
package app.im.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarezo.im.ErrorInfo;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;
import app.im.managers.MessageDao;
import app.im.managers.NonTraceManagerProvider;
import app.database.ImDatabaseHolder;

import app.util.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息状态通知的回调。
 */
public final class MessageResponseHandler {
    /**
     * Keys are a mid plus "_id" or "_key", e.g. "m1_id" and "m1_key"; the two sets for a mid are
     * applied and removed together.
     */
    public static final Map<String, Set<String>> pendingReadSets = new ConcurrentHashMap<>();

    /**
     * Only normal notifications can be filtered; CANCEL2 counts only when its visible value is 0,
     * otherwise it falls into default and yields false.
     */
    public static boolean isFilteredNotification(@NonNull IMMessage imMessage) {
        int type = imMessage.getType();
        if (type == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()) {
            switch (imMessage.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                case MESSAGE_NOTIFICATION_NORMAL_UNKNOWN:
                    return true;
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                    if (imMessage.getVisible() == 0) {
                        return true;
                    }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true when the response needs no further handling. Both cancel subtypes first mark
     * the recalled messages, and CANCEL2 continues only if its body lists files. Any other subtype
     * that is not disposable is also skipped. An exception from recall processing is logged and
     * yields false, so the caller carries on.
     */
    public static boolean shouldSkipRecall(@NonNull IMMessage imMessage, @NonNull JsonObject content) {
        try {
            MessageType.SubType subType = imMessage.getMessageSubType();
            switch (subType) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL: {
                    handleRecallMessages(content, imMessage.getMessageSubType());
                    return true;
                }
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:{
                    handleRecallMessages(content, imMessage.getMessageSubType());
                    JsonObject body = JsonUtils.getJsonObject(content, "body");
                    if (body != null && !body.has("files")) {
                        return true;
                    }
                    break;
                }
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
                    return true;
                default: {
                    break;
                }
            }
            if (!subType.isDisposable()) {
                return true;
            }
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
        return false;
    }

    public static void notifySendFailed(@NonNull IMMessage imMessage, int sq, @Nullable ErrorInfo errorInfo, @Nullable Throwable throwable) {
        int flags = imMessage.getFlags();
        // If the flag bit with value 2 is set the failure is ignored, e.g. flags 6 (binary 110)
        // returns here while flags 5 does not.
        if ((flags & 2) == 2) {
            return;
        }
        // Cancel and read notifications are neither marked failed nor reported; every other
        // subtype gets the failed state.
        switch (imMessage.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                break;
            default:
                imMessage.setSq(sq);
                imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                // A message without a timestamp gets the current time from IMTime before it is
                // stored.
                if (imMessage.getTimestamp() == 0) {
                    imMessage.setTimestamp(IMTime.currentTimeMillis());
                }
                try {
                    // A storage failure is only logged; listeners are still told of the send
                    // failure.
                    MessageDao.getInstance().createOrUpdate(imMessage);
                } catch (SQLException e) {
                    ImLogger.getInstance().e(e);
                }

                ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> {
                    // Precedence is errorInfo's code and message, else the throwable's message
                    // with the IM_1003 code, else IM_1003's code and message.
                    String code = ImResponseCode.IM_1003.getCode();
                    String msg = ImResponseCode.IM_1003.getMsg();
                    if (errorInfo != null) {
                        code = String.valueOf(errorInfo.getCode());
                        msg = errorInfo.getMsg();
                    } else if (throwable != null) {
                        msg = throwable.getMessage();
                    }
                    messageListener.sendFailed(imMessage, code, msg);
                });
                break;
        }
    }

    public static void handleSendResponse(@NonNull IMMessage imMessage, int sq, @NonNull JsonObject jsonObject) {
        JsonObject content = jsonObject.getAsJsonObject("msg");
        // Recall handling runs before the flag check, so recalls are processed even when flag bit
        // 2 is set.
        if (shouldSkipRecall(imMessage, content)) {
            return;
        }
        int flags = imMessage.getFlags();
        if ((flags & 2) == 2) {
            return;
        }
        int type = JsonUtils.getInt(content, "type");
        int subType = JsonUtils.getInt(content, "subType");

        boolean isFiltered = isFilteredNotification(imMessage);
        if (!isFiltered) {
            imMessage.setBody(JsonUtils.getString(content, "body"));
            imMessage.setFId(JsonUtils.getString(content, "fId"));
            imMessage.setFName(JsonUtils.getString(content, "fName"));
            imMessage.setMid(JsonUtils.getString(content, "mid"));
            imMessage.setScene(JsonUtils.getString(content, "scene"));
            imMessage.setSetting(JsonUtils.getString(content, "setting"));
            imMessage.setMsgLocalSeq(JsonUtils.getString(content, "msgLocalSeq"));
            imMessage.setSubType(subType);
            imMessage.setSq(sq);

            // The reply's sId becomes a local unique session id built with this message's own fApp
            // and app_key, not values from the reply.
            imMessage.setSId(ChatSessionManager.getInstance().createUniqueSid(JsonUtils.getString(content, "sId"), imMessage.getfApp(), imMessage.getApp_key()));
            imMessage.setTimestamp(JsonUtils.getLong(content, "timestamp"));
            imMessage.setTimestamp_u(JsonUtils.getLong(content, "timestamp_u"));
            // Re-sets the timestamp from getMillisTimestamp, called only after both raw timestamps
            // are stored so it sees them.
            imMessage.setTimestamp(imMessage.getMillisTimestamp());
            imMessage.setToId(JsonUtils.getString(content, "toId"));
            imMessage.setType(type);
            imMessage.setPush(JsonUtils.getString(content, "push"));
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
            // Red-packet tips replace the session id with the sid inside the body, overriding the
            // unique id set above.
            if (imMessage.getType() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue() && imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP) {
                imMessage.setSId(JsonUtils.getString(JsonUtils.getJsonObject(content, "body"), "sid"));
            }

            ImLogger.getInstance().i("Send msg response:" + imMessage.getMid());
            String mid_id = imMessage.getMid() + "_id";
            String mid_key = imMessage.getMid() + "_key";
            // Read state recorded before the confirmation is applied only if both sets exist; the
            // message then counts as locally read and not as an @-mention.
            if (pendingReadSets.containsKey(mid_id)) {

                Set<String> idSet = pendingReadSets.get(mid_id);
                Set<String> keySet = pendingReadSets.get(mid_key);

                if (idSet != null && keySet != null) {
                    imMessage.setReadIds(IMMessage.getGson().toJson(idSet));
                    imMessage.setReadAppkeys(IMMessage.getGson().toJson(keySet));
                    imMessage.setIsAtMe(0);
                    imMessage.setIsLocalRead(1);
                    pendingReadSets.remove(mid_id);
                    pendingReadSets.remove(mid_key);
                }
            }
            try {
                // Stored before listeners and sessions are updated; a SQL error is logged and the
                // notifications still happen.
                MessageDao.getInstance().createOrUpdate(imMessage);
            } catch (SQLException e) {
                ImLogger.getInstance().e(e);

            }
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> messageListener.sendSuccess(imMessage));
            ImSessionCore.getInstance().updateSessions(java.util.Collections.singletonList(imMessage), null, false).notifySessionChanged();

        } else {
            try {
                // Only non-trace notifications are acted on: saved, then passed to the non-trace
                // manager's read handling; errors are logged.
                MessageType.SubType subType1 = MessageType.SubType.getSubType(type, subType);
                switch (subType1) {
                    case MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE:
                        NonTraceManager2.saveNonTrace(imMessage);
                        NonTraceManagerProvider.getNonTraceManager().handleReadResponse(imMessage);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
        }
    }

    /**
     * Marks each mid in the body's JSON-string "mids" array as recalled. A recall record is
     * inserted even when the message is not stored locally. Stored messages are marked read, get
     * this user's read id, are set to the recall state and updated. Listeners receive the updated
     * messages, possibly an empty list; a missing body returns without notifying.
     */
    public static void handleRecallMessages(JsonObject content, MessageType.SubType subType) throws SQLException {
        JsonObject body = JsonUtils.getJsonObject(content, "body");
        if (body == null) {
            return;
        }
        String mids = JsonUtils.getString(body, "mids");
        String[] split = new Gson().fromJson(mids, String[].class);
        List<IMMessage> recallMessages = new ArrayList<>();
        for (String mid : split) {
            if (!ImTextUtils.isEmpty(mid)) {
                ImDatabaseHolder.getInstance().getFileStore().insertRecall(mid, IMTime.currentTimeMillis());
                IMMessage recallMessage = MessageDao.getInstance().queryByMid(mid);
                if (recallMessage != null) {
                    recallMessage.setIsAtMe(0);
                    recallMessage.setIsLocalRead(1);
                    recallMessage.addReadIds(MIMClient.getUsername(), MIMClient.getAppKey());

                    // For CANCEL2 the recaller's id and name are kept in local extras, and flag
                    // 128 is added when the body lists files.
                    if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2) {
                        String fid = JsonUtils.getString(content, "fId");
                        String fName = JsonUtils.getString(content, "fName");
                        recallMessage.setLocalExtValue("extra_manager_recall_uid", fid,
                                "extra_manager_recall_name", fName);
                        if (body.has("files")) {//多媒体资源记录
                            recallMessage.addFlags(128);
                        }
                    }
                    recallMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
                    recallMessage.update();
                    recallMessages.add(recallMessage);
                }
            }
        }
        ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(messageListener -> messageListener.recall(recallMessages));
    }
}
