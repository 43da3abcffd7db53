package com.drarezo.session.chat;

import androidx.annotation.NonNull;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;

/**
 * View types of the chat list. A chat message is 100 * main type + sub type (a text is 101, a
 * group bulletin 122), negative when the signed-in user sent it, so it sits on the right. A
 * recalled message or a notification is a centred notice, a group's new bulletin a card. 200 / -200 are the left /
 * right placeholder rows.
 */
public final class ChatViewType {
    public static final int NOTICE = 0;
    public static final int PLACEHOLDER = 200;
    public static final int GROUP_BULLETIN = 213;

    private ChatViewType() {
    }

    public static int getItemViewType(@NonNull IMMessage message) {
        MessageType.SubType subType = message.getMessageSubType();
        if (!message.isRecalled() && subType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
            return GROUP_BULLETIN;
        }
        if (message.isRecalled() || message.getMessageType() != MessageType.MESSAGE_CHAT
                || subType == MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP
                || message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()) {
            return NOTICE;
        }
        int viewType = message.getType() * 100 + message.getSubType();
        return message.isSender() ? -viewType : viewType;
    }
}
