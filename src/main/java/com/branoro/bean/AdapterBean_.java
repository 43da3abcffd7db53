/*
 * Each getInstance_ call builds a new AdapterBean holding the given context, which rebind can swap
 * later.
 */
package com.branoro.bean;

import android.content.Context;

public final class AdapterBean_
    extends AdapterBean
{

    private Context context_;

    private AdapterBean_(Context context) {
        context_ = context;
    }

    public static AdapterBean_ getInstance_(Context context) {
        return new AdapterBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }
}
