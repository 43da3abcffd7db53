package com.drarezo.session.chat;

import androidx.annotation.Nullable;

/**
 * A fragment of the chat screen; the chat it belongs to is the hosting activity's ChatEnv.
 */
public interface IChatFragment {
    @Nullable
    ChatEnv getChatEnv();
}
