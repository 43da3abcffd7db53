/*
 * Builds DiscussionMemberListAdapter instances for a Context; init_ sets the inflater, the
 * application and the application bean, then calls afterInject; rebind stores a new context and
 * repeats this.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class DiscussionMemberListAdapter_
    extends DiscussionMemberListAdapter
{

    private Context context_;

    private DiscussionMemberListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DiscussionMemberListAdapter_ getInstance_(Context context) {
        return new DiscussionMemberListAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application comes from a static accessor, independent of context_.
        application = RooyeeApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
