/*
 * Builds a ModuleChooserListAdapter from a Context. getInstance_ constructs it, and init_ fills
 * the inherited inflater, context and application bean before calling afterInject. rebind stores a
 * new Context and repeats the same setup, which replaces all three fields.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;

public final class ModuleChooserListAdapter_
    extends ModuleChooserListAdapter
{

    private Context context_;

    private ModuleChooserListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ModuleChooserListAdapter_ getInstance_(Context context) {
        return new ModuleChooserListAdapter_(context);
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
