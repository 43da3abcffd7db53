/*
 * Turns an IMMessage into the talk/sendMsg request. The constructor sets the CID and SID and calls
 * build, which fills one MsgPayload from the message, nests it under "msg" in a MsgRequestBody and
 * sets that as data. ChatSessionManager decides the session type and the session id that is sent.
 * Message fields stored as JSON text are parsed so they are sent as nested JSON.
 */
package com.drarezo.im.core.request;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.managers.ChatSessionManager;
import app.im.managers.ImLogger;

public class SendMsgReq extends BaseInfo<SendMsgReq.MsgRequestBody> {


    public SendMsgReq(IMMessage msg) {
        setCid("sendMsg");
        setSid("talk");
        build(msg);
    }


    /**
     * Copies the payload fields from msg; the switch on session type only decides which app-key
     * fields are filled.
     */
    private void build(IMMessage msg){
        MsgRequestBody body = new MsgRequestBody();
        MsgPayload msgPayload = new MsgPayload();

        // A CONTACT session sets both app keys only when the message's app_key is non-empty and
        // differs from both its fApp and this client's key. With client key A, fApp A and app_key
        // B, both are set; with app_key A, both stay unset. Any other session type always sets
        // senderAppKey and never sets appKey.
        switch (ChatSessionManager.getInstance().getType(msg.getSId())) {
            case CONTACT:
                if (!ImTextUtils.isEmpty(msg.getApp_key())) {
                    if (!ImTextUtils.equals(msg.getfApp(), msg.getApp_key()) && !ImTextUtils.equals(MIMClient.getAppKey(), msg.getApp_key())) {
                        msgPayload.senderAppKey = MIMClient.getAppKey();
                        msgPayload.appKey = msg.getApp_key();
                    }
                }
                break;
            default:
                msgPayload.senderAppKey = MIMClient.getAppKey();
                break;
        }
        // The sid sent is the value getOriginalSid returns for the message's sId, not msg.getSId()
        // itself.
        msgPayload.sessionId = ChatSessionManager.getInstance().getOriginalSid(msg.getSId());
        msgPayload.scene = msg.getScene();
        msgPayload.fromId = msg.getFId();
        msgPayload.fromName = msg.getFName();
        msgPayload.toId = msg.getToId();
        msgPayload.forwardId = msg.getForwardId();
        msgPayload.type = msg.getType();
        msgPayload.subType = msg.getSubType();
        // The message's mid is sent under "cMid" through clientMid.
        msgPayload.clientMid = msg.getMid();

        // If the body fails to parse, the error is only logged, so body stays unset but the
        // request is still built.
        try {
            // An empty body skips this block entirely, leaving body null.
            if (!ImTextUtils.isEmpty(msg.getBody())) {
                if(msg.getMessageType() == MessageType.MESSAGE_CHAT){
                    // these chat subtypes send the body string as is, all others as parsed JSON
                    switch (msg.getMessageSubType()){
                        case MESSAGE_CHAT_TOMAN:
                        case MESSAGE_CHAT_COMMON:
                        case MESSAGE_CHAT_NON_TRACE_TEXT:
                        case MESSAGE_CHAT_BULLETIN:
                            msgPayload.body = msg.getBody();
                            break;
                        default:
                            msgPayload.body = new JsonParser().parse(msg.getBody());
                            break;
                    }
                }else {
                    msgPayload.body = new JsonParser().parse(msg.getBody());
                }

            }
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }

        msgPayload.setting = msg.getSetting();
        // Push is parsed as JSON when possible. If parsing throws, the raw string is sent instead,
        // so push ends up as either a JsonElement or a String.
        if (!ImTextUtils.isEmpty(msg.getPush())) {
            try {
                msgPayload.push = new JsonParser().parse(msg.getPush());
            } catch (Throwable e) {
                msgPayload.push = msg.getPush();
            }
        }
        msgPayload.timestamp = msg.getTimestamp();
        msgPayload.msgLocalSeq = msg.getMsgLocalSeq();
        // Each of the four id and app-key lists is stored as JSON array text and decoded to
        // String[]. Unlike body and push, a decode failure here is not caught and leaves the
        // constructor as an exception.
        if(!ImTextUtils.isEmpty(msg.getAtIds())) {
            msgPayload.atIds = new Gson().fromJson(msg.getAtIds(), String[].class);
        }

        if(!ImTextUtils.isEmpty(msg.getAtAppkeys())) {
            msgPayload.atAppkeys = new Gson().fromJson(msg.getAtAppkeys(), String[].class);
        }

        if(!ImTextUtils.isEmpty(msg.getReadIds())) {
            msgPayload.readIds = new Gson().fromJson(msg.getReadIds(), String[].class);
        }

        if(!ImTextUtils.isEmpty(msg.getReadAppkeys())) {
            msgPayload.readAppkeys = new Gson().fromJson(msg.getReadAppkeys(), String[].class);
        }

        body.msg = msgPayload;
        setData(body);
    }




    /**
     * Wrapper that nests the payload under the "msg" key of the data.
     */
    public static class MsgRequestBody {

        @SerializedName("msg")
        public MsgPayload msg;
    }

    public static class MsgPayload {

        @SerializedName("fApp")
        public String senderAppKey;
        @SerializedName("app_key")
        public String appKey;
        @SerializedName("sId")
        public String sessionId;
        @SerializedName("scene")
        public String scene;
        @SerializedName("fId")
        public String fromId;

        @SerializedName("fName")
        public String fromName;
        @SerializedName("toId")
        public String toId;
        @SerializedName("forwardId")
        public String forwardId;
        @SerializedName("type")
        public int type;
        @SerializedName("subType")
        public int subType;
        /**
         * body and push are typed Object so they can hold either a parsed JSON element or a
         * String.
         */
        @SerializedName("body")
        public Object body;

        @SerializedName("setting")
        public String setting;

        @SerializedName("push")
        public Object push;
        @SerializedName("mid")
        public String messageId;
        @SerializedName("timestamp")
        public long timestamp;

        @SerializedName("msgLocalSeq")
        public String msgLocalSeq;

        @SerializedName("atIds")
        public String[] atIds;

        @SerializedName("atAppkeys")
        public String[] atAppkeys;

        @SerializedName("readIds")
        public String[] readIds;

        @SerializedName("readAppkeys")
        public String[] readAppkeys;

        @SerializedName("cMid")
        public String clientMid;
    }
}
