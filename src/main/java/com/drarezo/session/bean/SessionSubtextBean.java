/*
 * Builds the one-line preview text shown for a session's latest message. A recalled message gives
 * a recall notice: your own recall, a group recall naming the sender, or a generic one. Any other
 * message goes to getSubText, which chooses text by message type. Chat and normal notifications
 * use ChatMessageHelper's common text. Group notifications use GroupUtil only for group chat or
 * group notice sessions. Anything else returns a bracketed unknown-type label.
 */
package com.drarezo.session.bean;

import android.content.Context;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.session.chat.ChatMessageHelper;
import com.branoro.mmp2.R;
import com.branoro.utils.GroupUtil;

import app.im.managers.ChatSessionManager;

public class SessionSubtextBean {

    public static String getSessionSubtext(final Context context, final IMMessage message) {

        if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_RECALL) {
            // The session type only matters when someone else recalled the message. Only group
            // chats name the sender.
            SidType type = ChatSessionManager.getInstance().getType(message.getSId());
            if (message.isSender()) {
                return context.getString(R.string.you_msg_recall);
            }
            if (type == SidType.GROUPCHAT) {
                return context.getString(R.string.msg_recall, message.getFName());
            }else {
                return context.getString(R.string.mc_h_withdrawed_message);

            }

        } else {
            return getSubText(context, message);
        }

    }

    public static String getSubText(final Context context, IMMessage message) {

        MessageType messageType = message.getMessageType();

        if (messageType == MessageType.MESSAGE_CHAT || messageType == MessageType.MESSAGE_NOTIFICATION_NORMAL) {
            return ChatMessageHelper.getCommonText(context, message, true);
        }

        if (messageType == MessageType.MESSAGE_NOTIFICATION_GROUP) {//群系统消息

            SidType type = ChatSessionManager.getInstance().getType(message.getSId());

            StringBuilder tempText = new StringBuilder();

            // Only group chat and group notice sessions produce notice text. Any other session
            // type leaves the builder empty.
            switch (type) {
                case GROUPCHAT:
                case GROUP_NOTICE:
                    tempText.append(GroupUtil.getNotice(context, message));
                    break;
                default:
                    break;
            }
            // Returns an empty string rather than null when the session type is not a group type.
            return tempText.toString();
        }

        // Any other message type returns a bracketed label, for example "[" + label + "]".
        return "[" + context.getString(R.string.mc_chat_unknown_type) + "]";
    }
}
