/*
 * Subclass of ContactChooserListAdapter built through getInstance_. It sets the inflater, the
 * application singleton and applicationBean from the given context, and then calls afterInject.
 * rebind reruns the same steps with a new context, replacing each of those three fields before
 * afterInject runs again.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class ContactChooserListAdapter_
    extends ContactChooserListAdapter
{

    private Context context_;

    private ContactChooserListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactChooserListAdapter_ getInstance_(Context context) {
        return new ContactChooserListAdapter_(context);
    }

    private void init_() {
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
