/*
 * Lists what chat sub-screens need from the screen that hosts them. This covers the session id,
 * the current user id and app keys, and the user, group, message and audio managers. It also
 * covers lifecycle and context access, mode flags, and callbacks to select, re-edit or notify
 * about a message, add a remind entry, hide the input panel and toggle non-trace mode.
 * ChatPhotoFragment gets its instance by casting its Context, so that host activity must implement
 * this interface. getSid and getUid never return null; the name, both app keys and the member
 * LiveData may.
 */
package com.drarezo.session.chat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;

import app.eventbus.ui.LifecycleHost;

public interface ChatEnv {
    @NonNull
    String getSid();

    @Nullable
    String getName();

    @NonNull
    String getUid();

    @Nullable
    String getAppkey();

    @Nullable
    String getToAppkey();

    UserManager getUserManager();

    ExtBubbleStateHelper getExtBubbleStateHelper();

    GroupManager getGroupChatManager();

    MessageManager getMessageManager();

    LifecycleHost getLifecycleProvider();

    boolean isGroupChat();

    int getUnReadCount();

    void selectMessage(@NonNull IMMessage message);

    boolean enableFindInChat();

    boolean isQuotePreview();

    void reEdit(IMMessage message);

    void notifyMsg(IMMessage message);

    boolean isNonTraceMode();

    @Nullable
    LiveData<Member> getMemberLiveData();

    Context getContext();

    boolean isFileTransfer();

    /**
     * uid and appkey must be present; displayName may be null.
     */
    void addRemind(@NonNull String uid, @NonNull String appkey, @Nullable String displayName);

    void hidePanelAndKeyboard();

    boolean isRoaming();

    AudioManager getAudioManager();

    void toggleNonTraceMode();
}
