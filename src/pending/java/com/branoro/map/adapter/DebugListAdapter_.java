/*
 * Builds a DebugListAdapter for a Context through getInstance_, setting only its inflater and
 * context before calling afterInject.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public final class DebugListAdapter_
    extends DebugListAdapter
{

    private Context context_;

    private DebugListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DebugListAdapter_ getInstance_(Context context) {
        return new DebugListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        afterInject();
    }

    /**
     * Replaces the Context and redoes the injection and afterInject.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
