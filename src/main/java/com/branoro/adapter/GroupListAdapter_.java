/*
 * Builds a GroupListAdapter from a Context by setting the inflater, context, ApplicationBean and
 * rich-text builder, then calling afterInject. The Dagger fields are not set here; afterInject
 * fills them through applicationBean. rebind repeats the whole setup with a new context.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;

public final class GroupListAdapter_
        extends GroupListAdapter {


    private Context context_;

    private GroupListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GroupListAdapter_ getInstance_(Context context) {
        return new GroupListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
