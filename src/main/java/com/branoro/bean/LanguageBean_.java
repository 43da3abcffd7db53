/*
 * Lazily creates the single LanguageBean. The context it stores and saves preferences through is
 * the application context.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageBean_
    extends LanguageBean
{

    private static LanguageBean_ instance_;
    private Context context_;

    private LanguageBean_(Context context) {
        context_ = context;
    }

    public static LanguageBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LanguageBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
