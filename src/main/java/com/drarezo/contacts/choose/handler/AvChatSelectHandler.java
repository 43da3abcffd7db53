/*
 * Lets the whole group be selected at once only when its member count is within
 * env().maxSelectedCount(). For example, 8 members against a maximum of 9 allows it, while 10 does
 * not. Manage power is ignored, and the option is labelled with messages_check_all.
 */
package com.drarezo.contacts.choose.handler;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.branoro.mmp2.R;

public class AvChatSelectHandler extends SelectMemberHandler {
    public AvChatSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public boolean enableSelectAllGroupMember(int allMemberCount) {
        return (allMemberCount <= env().maxSelectedCount());
    }

    @Override
    public boolean ignoreManagePower() {
        return true;
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        return true;
    }

    @Override
    public String selectAllGroupMemberText() {
        return context().getString(R.string.messages_check_all);
    }
}
