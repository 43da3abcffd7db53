/*
 * Adapts an IMSession into a selectable entry that acts as either a group or a user, depending on
 * the session. The tag taken from the session decides most of this. A TeamInfo tag makes the entry
 * a group that uses the team's name, app key and avatar. Otherwise ChatSessionManager is asked
 * whether the sid is a group chat. uniqueKey(), getGroupType() and isUser() all follow isGroup().
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;

import app.im.managers.ChatSessionManager;

import java.util.Locale;

public class SessionSelectedItem implements SelectedItem {

    public final IMSession session;
    /**
     * Copied from session.getTag() once, in the constructor. A later change to the session's tag
     * is not seen here unless setTag is called.
     */
    public Object tag;

    public SessionSelectedItem(IMSession session) {
        this.session = session;
        this.tag = session.getTag();
    }

    @Override
    public String name() {
        if (tag instanceof TeamInfo) {
            TeamInfo team = (TeamInfo) tag;
            return String.format(Locale.getDefault(), "%s(%d)", team.getName(), team.getMember_num());
        }
        return session.getName();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        // Group sessions are keyed by sid and others by uid. If setTag or the manager's sid type
        // changes, the key and hash change too, so such changes must not happen while the item is
        // held in a HashSet or HashMap.
        if (isGroup()) {
            return session.getSid();
        }
        return session.getUid();
    }

    @Override
    public Object avatarKey() {
        if (tag instanceof TeamInfo) {
            return tag;
        }
        return session.getUid();
    }

    @Nullable
    @Override
    public String appkey() {
        if (tag instanceof TeamInfo) {
            return ((TeamInfo) tag).getApp_key();
        }
        String appKey = null;
        if (session.getMessage() != null) {
            // When the last message's sender id equals the current uid, its app_key field is used;
            // otherwise its fApp field is used.
            if (TextUtils.equals(session.getMessage().getFId(), MucSdk.uid())) {
                appKey = session.getMessage().getApp_key();
            } else {
                appKey = session.getMessage().getfApp();
            }
        }
        // If there is no message, or the message gives an empty key, this falls back to the SDK's
        // own app key.
        if (TextUtils.isEmpty(appKey)) {
            appKey = MucSdk.appKey();
        }
        return appKey;
    }

    @Override
    public int getGroupType() {
        if (isGroup()) {
            return SelectedGroupType.GROUP;
        }
        return SelectedGroupType.USER;
    }

    public boolean isGroup() {
        if (tag instanceof TeamInfo) {
            return true;
        }
        // The manager is queried on every call without a TeamInfo tag, including each call to
        // uniqueKey(), hashCode() and equals().
        return ChatSessionManager.getInstance().getType(session.getSid()) == SidType.GROUPCHAT;
    }


    @NonNull
    public IMSession getSession() {
        return session;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectedItem) {
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    @Override
    public boolean isUser() {
        // This defers to isGroup(), which also asks the session manager for the sid
        // type.
        return !isGroup();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
