/*
 * Builds DebugListAdapter instances for a Context, setting only the inflater and the context field
 * before calling afterInject; rebind swaps the context and repeats that setup.
 */
package com.branoro.adapter;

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
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
