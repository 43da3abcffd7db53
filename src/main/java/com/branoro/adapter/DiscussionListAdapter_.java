/*
 * Builds DiscussionListAdapter instances for a Context; init_ fills the inflater, context,
 * application bean and rich-text builder, then calls afterInject, which uses the context and the
 * application bean, so both must be set first.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;

public final class DiscussionListAdapter_
    extends DiscussionListAdapter
{

    private Context context_;

    private DiscussionListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DiscussionListAdapter_ getInstance_(Context context) {
        return new DiscussionListAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        afterInject();
    }

    /**
     * Reruns the whole setup, including afterInject, for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
