/*
 * Keeps the single SessionManager. The first getInstance_ builds it on the application context,
 * sets the application and session DAO, then calls afterInject to fill sessionManager and
 * eventBus. Later calls return the same instance.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.SessionDao_;;
import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionManager_
    extends SessionManager
{

    private static SessionManager_ instance_;
    private Context context_;

    private SessionManager_(Context context) {
        context_ = context;
    }

    public static SessionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SessionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        sessionDao = SessionDao_.getInstance_(context_);
        // Must come after the assignments, because afterInject uses application.
        afterInject();
    }
}
