/*
 * Lazily creates the single GaodeMapBean. Its root context is always the application context,
 * never the context passed in.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GaodeMapBean_
    extends GaodeMapBean
{

    private static GaodeMapBean_ instance_;
    private Context context_;

    private GaodeMapBean_(Context context) {
        context_ = context;
    }

    public static GaodeMapBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GaodeMapBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The location client created later receives this application context, so it does not hold
        // on to an Activity.
        context = context_;
    }
}
