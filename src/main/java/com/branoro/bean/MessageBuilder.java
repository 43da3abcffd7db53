/*
 * Collects the fields of one outgoing message through chained setters; build() then turns them
 * into an IMMessage from the signed-in client, with a fresh local mid and the current time. A
 * notice built with mids() takes its session and receiver from the first message listed, and
 * carries their mids as its body instead of any set body. buildAndSend hands the result to
 * MessageSender, and buildObservable defers that same send until subscription.
 */
package com.branoro.bean;

import androidx.annotation.Nullable;

import com.branoro.ConnectApplication;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Future;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageSender;
import io.reactivex.Observable;

/**
 * Builds an outgoing message from the signed-in user: a chat message (builder()) or a notice
 * about earlier messages (notifyMsgBuilder()).
 */
public class MessageBuilder {
    private String sid;
    private String uid;
    private String toAppkey;
    /**
     * Default subtype of builder(); notifyMsgBuilder() replaces it with the non-trace P2P notice.
     */
    private MessageType.SubType subType = MessageType.SubType.MESSAGE_CHAT_COMMON;
    private String body;
    private String atIds;
    private String atAppkeys;
    private String push;
    private IMMessage[] mids;
    private boolean visible = true;

    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    public static MessageBuilder notifyMsgBuilder() {
        return new MessageBuilder().subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE);
    }

    public MessageBuilder sid(String sid) {
        this.sid = sid;
        return this;
    }

    /** The receiver: the other user, or the group id. */
    public MessageBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    public MessageBuilder toAppkey(String toAppkey) {
        this.toAppkey = toAppkey;
        return this;
    }

    public MessageBuilder subType(MessageType.SubType subType) {
        this.subType = subType;
        return this;
    }

    public MessageBuilder body(String body) {
        this.body = body;
        return this;
    }

    public MessageBuilder atIds(@Nullable String atIds) {
        this.atIds = atIds;
        return this;
    }

    public MessageBuilder atAppkeys(@Nullable String atAppkeys) {
        this.atAppkeys = atAppkeys;
        return this;
    }

    public MessageBuilder push(@Nullable String push) {
        this.push = push;
        return this;
    }

    /** The messages a notice is about; its session and receiver are theirs. */
    public MessageBuilder mids(IMMessage... messages) {
        this.mids = messages;
        // An empty call leaves sid and uid as they were, but build() still writes a mids body
        // ({"mids":[]}). The peer is the receiver when the signed-in user sent the first message,
        // and its sender otherwise.
        if (messages.length > 0) {
            sid = messages[0].getSId();
            uid = messages[0].isSender() ? messages[0].getToId() : messages[0].getFId();
        }
        return this;
    }

    public MessageBuilder visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public IMMessage build() {
        IMMessage message = new IMMessage();
        message.generateLocalMid();
        message.setFId(MIMClient.getUsername());
        message.setfApp(MIMClient.getAppKey());
        message.setFName(ConnectApplication.getInstance().getLastName());
        message.setSId(sid);
        message.setToId(uid);
        // A null sid, or any session type other than GROUPCHAT, gives the "p2p" scene.
        message.setScene(sid != null && ChatSessionManager.getInstance().getType(sid) == SidType.GROUPCHAT ? "team" : "p2p");
        if (toAppkey != null && !toAppkey.isEmpty()) {
            message.setApp_key(toAppkey);
        }
        message.setType(subType.getMainType());
        message.setSubType(subType.getValue());
        // A non-null mids wins over body, so setting both sends only the mids list.
        message.setBody(mids != null ? midsBody() : body);
        message.setAtIds(atIds);
        message.setAtAppkeys(atAppkeys);
        message.setPush(push);
        message.setVisible(visible ? 1 : 0);
        message.setTimestamp(IMTime.currentTimeMillis());
        // Marked read locally, as the message comes from the signed-in user.
        message.setIsLocalRead(1);
        return message;
    }

    public Future<Boolean> buildAndSend() {
        return MessageSender.getInstance().sendMsg(build());
    }

    public Observable<Boolean> buildObservable() {
        // Lazy and blocking: nothing is sent until subscription, and each subscription builds and
        // sends a new message with its own local mid. Future.get() holds the subscribing thread
        // until the send finishes.
        return Observable.fromCallable(() -> buildAndSend().get());
    }

    /**
     * Lists the mids in order: messages with mids a and b give {"mids":["a","b"]}. If JSON
     * building throws, the body is null.
     */
    private String midsBody() {
        JSONArray array = new JSONArray();
        for (IMMessage message : mids) {
            array.put(message.getMid());
        }
        try {
            return new JSONObject().put("mids", array).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
