/*
 * Builds a new SpeakBean on every getInstance_ call, with no sharing, and sets its context; rebind
 * replaces the context of an existing bean.
 */
package com.branoro.bean;

import android.content.Context;

public final class SpeakBean_
    extends SpeakBean
{

    private Context context_;

    private SpeakBean_(Context context) {
        context_ = context;
        init_();
    }

    public static SpeakBean_ getInstance_(Context context) {
        return new SpeakBean_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
