/*
 * Builds a ModuleListAdapter from a Context. getInstance_ constructs it, and init_ fills the
 * inherited inflater and context plus the module and application beans, then calls afterInject.
 * rebind stores a new Context and repeats the whole setup, so all four fields are replaced.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;

public final class ModuleListAdapter_
    extends ModuleListAdapter
{

    private Context context_;

    private ModuleListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ModuleListAdapter_ getInstance_(Context context) {
        return new ModuleListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        moduleBean = ModuleBean_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
