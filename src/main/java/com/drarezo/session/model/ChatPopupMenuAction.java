package com.drarezo.session.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.drarezo.base.BaseActivity;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.V5ChatCellHolder;

/**
 * An item of a chat message's long-press menu. id() is its title's string resource and names it
 * in the menu.
 */
public interface ChatPopupMenuAction {
    int id();

    Drawable getDrawable();

    /** Whether the menu of this message offers the item. */
    boolean suit(ChatEnv env, IMMessage msg, int msgType);

    void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type);
}
