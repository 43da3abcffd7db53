/*
 * Subclass of CategoryAdapter created through getInstance_. It stores the context and fills the
 * inflater, context and applicationBean fields from it before calling afterInject. rebind repeats
 * the same wiring with a new context, replacing each of those fields and recomputing the radius.
 */
package com.branoro.adapter;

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
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
