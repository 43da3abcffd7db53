/*
 * Builds ContactSearchChooseAdapter instances for a Context; init_ sets the inflater, the
 * application, the context and the application bean, then calls afterInject, and rebind repeats
 * that for a new context.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class ContactSearchChooseAdapter_
    extends ContactSearchChooseAdapter
{

    private Context context_;

    private ContactSearchChooseAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactSearchChooseAdapter_ getInstance_(Context context) {
        return new ContactSearchChooseAdapter_(context);
    }

    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application comes from a static accessor rather than from context_, so it does not
        // depend on the context passed in.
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
