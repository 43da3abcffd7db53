/*
 * Builds ContactSearchAdapter instances bound to a Context: the private constructor stores the
 * context and runs init_, which fills the inflater, context and three bean fields from it before
 * calling afterInject.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.SystemBean_;

public final class ContactSearchAdapter_
    extends ContactSearchAdapter
{

    private Context context_;

    private ContactSearchAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactSearchAdapter_ getInstance_(Context context) {
        return new ContactSearchAdapter_(context);
    }

    /**
     * Every field is assigned before afterInject is called, so all of them are set by the time it
     * runs.
     */
    private void init_() {
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context_;
        systemBean = SystemBean_.getInstance_(context_);
        mailBean = MailBean_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Swaps the context and reruns init_, so every field is replaced and afterInject runs once
     * more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
