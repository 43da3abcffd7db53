/*
 * Builds a CategoryAdapter for a Context through getInstance_, setting its inflater, context and
 * applicationBean before afterInject runs.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;

public final class CategoryAdapter_
    extends CategoryAdapter
{

    private Context context_;

    private CategoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryAdapter_ getInstance_(Context context) {
        return new CategoryAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Switches to another Context and repeats every injection, calling afterInject again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
