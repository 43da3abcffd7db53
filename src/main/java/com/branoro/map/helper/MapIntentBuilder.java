package com.branoro.map.helper;

import android.content.Intent;

import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;

/**
 * The intents of the MAP screens: those of IntentBuilder and the message-centre screens.
 */
public class MapIntentBuilder extends IntentBuilder {

    /*
     * 消息搜索
     */
    public static Intent buildMessageSearch() {
        return new Intent(INTENT_ACTION_MessageSearchActivity);
    }

    /*
     * 消息列表: the messages of one source (type and identifier of the given row); the row's
     * title names the list.
     */
    public static Intent buildMessageList(MessageInfo messageInfo) {
        Intent intent = new Intent(INTENT_ACTION_MessageListActivity);
        intent.putExtra("type", messageInfo.getType());
        intent.putExtra("identifier", messageInfo.getIdentifier());
        intent.putExtra("title", messageInfo.getTitle());
        return intent;
    }
}
