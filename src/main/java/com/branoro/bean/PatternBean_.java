/*
 * Holds the one PatternBean for the process, built lazily from the application context with its
 * SettingBean singleton injected, in the same way as ModuleBean_.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PatternBean_
    extends PatternBean
{

    private static PatternBean_ instance_;
    private Context context_;

    private PatternBean_(Context context) {
        context_ = context;
    }

    public static PatternBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PatternBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // The context is the application context, so PatternBean's Filter receives the application
        // class's simple name, not an activity's.
        context = context_;
        setting = SettingBean_.getInstance_(context_);
    }

}
