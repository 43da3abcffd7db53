/*
 * Builds a GroupMemberAdapter from a Context. It sets the inflater, the application from
 * RooyeeApplication_.getInstance(), the context and the ApplicationBean, then calls afterInject
 * last. rebind swaps the context and runs the whole setup again.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class GroupMemberAdapter_
        extends GroupMemberAdapter {

    private Context context_;

    private GroupMemberAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupMemberAdapter_ getInstance_(Context context) {
        return new GroupMemberAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
