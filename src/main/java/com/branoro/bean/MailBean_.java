/*
 * Creates and holds the one MailBean instance. The first getInstance_ call builds it on the
 * application context and fills its applicationBean from ApplicationBean_.getInstance_. Later
 * calls return that same object.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MailBean_
    extends MailBean
{

    private static MailBean_ instance_;
    private Context context_;

    private MailBean_(Context context) {
        context_ = context;
    }

    public static MailBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MailBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        applicationBean = ApplicationBean_.getInstance_(context_);
    }
}
