package com.drarezo.session.chat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branoro.model.OrganizationUser;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AvChatUtil;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;

/**
 * Calls back the other party of an audio or video call message once their user is found: the
 * call goes to the audio and video meeting module (AvChatUtil) as a room in the message's chat.
 */
public class AudioCallUserObserver extends OrgObserver<OrganizationUser> {
    private final IMMessage message;

    public AudioCallUserObserver(V5ChatAdapter adapter, Context context, IMMessage message, int chatType) {
        super(context);
        this.message = message;
    }

    @Override
    public void onSuccess(@NonNull OrganizationUser user) {
        AvChatUtil.createRoom(message.getSId(), new String[]{user.getUid()});
    }

    @Override
    public void onFailed(@NonNull Throwable e) {
        MLog.e(e);
    }
}
