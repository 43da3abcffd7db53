/*
 * Subclass that creates RosterListAdapter instances. init_ takes the layout inflater from the
 * context and sets the application, the context and the four beans, then runs afterInject.
 * getInstance_ builds a new adapter on each call.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.SystemBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class RosterListAdapter_
    extends RosterListAdapter
{

    private Context context_;

    private RosterListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RosterListAdapter_ getInstance_(Context context) {
        return new RosterListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        systemBean = SystemBean_.getInstance_(context_);
        moduleBean = ModuleBean_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        mailBean = MailBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Repeats the full setup against the new context, so the inflater, the own email and the
     * right-hand width are all recomputed.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
