/*
 * Lazily creates the single DiscussionBean bound to the application context. init_ sets the
 * application field first, then calls afterInject, which lets the application inject the manager
 * fields.
 */
package com.branoro.bean;

import android.content.Context;

import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscussionBean_
    extends DiscussionBean
{

    private static DiscussionBean_ instance_;
    private Context context_;

    private DiscussionBean_(Context context) {
        context_ = context;
    }

    public static DiscussionBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier in effect before is saved and restored after init_, so building the
            // bean leaves the global notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DiscussionBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        afterInject();
    }
}
