/*
 * Builds an OrganizationAdapter from a Context. getInstance_ constructs it, and init_ fills the
 * inherited inflater, application and application bean, then calls afterInject, which uses the
 * application. rebind stores a new Context and runs the same setup again.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class OrganizationAdapter_
    extends OrganizationAdapter
{

    private Context context_;

    private OrganizationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OrganizationAdapter_ getInstance_(Context context) {
        return new OrganizationAdapter_(context);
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
