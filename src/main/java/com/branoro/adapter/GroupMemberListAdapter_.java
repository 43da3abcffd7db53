/*
 * Builds a GroupMemberListAdapter from a Context. It sets the inflater, the application from
 * RooyeeApplication_.getInstance() and the ApplicationBean, then calls afterInject once they are
 * in place. rebind swaps the context and runs the same setup again.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class GroupMemberListAdapter_
        extends GroupMemberListAdapter {


    private Context context_;

    private GroupMemberListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupMemberListAdapter_ getInstance_(Context context) {
        return new GroupMemberListAdapter_(context);
    }

    private void init_() {
        // Only the inflater and the ApplicationBean come from the passed context.
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
