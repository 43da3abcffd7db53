/*
 * Keeps one MdRestErrorHandler per process. The first getInstance_ call creates it with the
 * application context, and init_ copies that context into the inherited context field. Later calls
 * return the same object and ignore their argument.
 */
package com.branoro.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MdRestErrorHandler_
    extends MdRestErrorHandler
{

    private static MdRestErrorHandler_ instance_;
    private Context context_;

    private MdRestErrorHandler_(Context context) {
        context_ = context;
    }

    public static MdRestErrorHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Storing the application context rather than the caller's keeps the singleton from
            // holding an activity.
            instance_ = new MdRestErrorHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
