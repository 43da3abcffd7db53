/*
 * Opens a chat once the user has chosen. A single choice goes straight to that chat, and any other
 * count goes to the parent's group creation.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.session.chat.V5ChatActivity;

/**
 * Starts a chat: with the one person or group chosen, or with a new group of the people chosen.
 */
public class CreateSessionHandler extends CreateGroupHandler {

    public CreateSessionHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public void handleResult(Bundle data) {
        // Exactly one item, whether a person or a group, opens its chat directly instead of making
        // a group.
        if (env().getSelectedItemSet().size() == 1) {
            handleSingleSelect(env().getSelectedItemSet().iterator().next(), env().getIntent());
        } else {
            super.handleResult(data);
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        String[] chat = ShareHandler.chatOf(selectedItem);
        V5ChatActivity.intent(context())
                .sid(chat[0])
                .uid(chat[1])
                .name(selectedItem.name())
                .appkey(selectedItem.appkey())
                .start();
        // The chooser closes with RESULT_OK right after the chat is started.
        context().setResult(Activity.RESULT_OK);
        context().finish();
    }
}
