/*
 * Builds a HorizontalListViewAdapter from a Context by setting the inflater, context and
 * ApplicationBean, then calling afterInject. rebind swaps the context and runs the setup again,
 * replacing all three fields.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;

public final class HorizontalListViewAdapter_
        extends HorizontalListViewAdapter {
    private Context context_;

    private HorizontalListViewAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HorizontalListViewAdapter_ getInstance_(Context context) {
        return new HorizontalListViewAdapter_(context);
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
