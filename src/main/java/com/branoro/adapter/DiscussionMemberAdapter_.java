/*
 * Builds DiscussionMemberAdapter instances for a Context; init_ sets the inflater, application,
 * context and application bean and then calls afterInject, which needs the application already set
 * to inject the service fields.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class DiscussionMemberAdapter_
    extends DiscussionMemberAdapter
{

    private Context context_;

    private DiscussionMemberAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DiscussionMemberAdapter_ getInstance_(Context context) {
        return new DiscussionMemberAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = RooyeeApplication_.getInstance();
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Rebinding repeats the whole setup, so afterInject injects the services again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
