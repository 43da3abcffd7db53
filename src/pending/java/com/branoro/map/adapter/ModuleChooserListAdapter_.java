/*
 * Builds a ModuleChooserListAdapter for a Context through getInstance_, setting its inflater,
 * context and applicationBean, then calling afterInject so it sees them set.
 */
package com.branoro.map.adapter;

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

    /**
     * Swaps the Context and repeats the same injection and afterInject.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
