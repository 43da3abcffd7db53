/*
 * Subclass built through getInstance_. It sets the inflater, context and applicationBean from the
 * given context, then calls afterInject, where property is injected and the JID list is created.
 * rebind repeats this for a new context, which also replaces the list with an empty one.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;

public final class ContactChooseHorizontalAdapter_
    extends ContactChooseHorizontalAdapter
{

    private Context context_;

    private ContactChooseHorizontalAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactChooseHorizontalAdapter_ getInstance_(Context context) {
        return new ContactChooseHorizontalAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
