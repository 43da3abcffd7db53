package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Companion of MemberViewAdapter in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MemberViewAdapter_ extends MemberViewAdapter {

    private android.content.Context context_;

    private MemberViewAdapter_(android.content.Context context) {
        context_ = context;
        init_();
    }

    public static MemberViewAdapter_ getInstance_(android.content.Context context) {
        return new MemberViewAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        afterInject();
    }

    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }
}
