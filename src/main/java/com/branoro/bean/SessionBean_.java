/*
 * Keeps the single SessionBean and moves its refresh onto the background executor. The first
 * getInstance_ sets the application and session DAO, then calls afterInject for the injected
 * fields. refreshSessionList queues the bean's own refresh under the serial key SessionBean.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.SessionDao_;;
import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.BackgroundExecutor;;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionBean_
    extends SessionBean
{

    private static SessionBean_ instance_;
    private Context context_;

    private SessionBean_(Context context) {
        context_ = context;
    }

    public static SessionBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SessionBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        sessionDao = SessionDao_.getInstance_(context_);
        afterInject();
    }

    @Override
    public void refreshSessionList() {
        // Tasks sharing the serial key SessionBean run one at a time in submission order, so two
        // refreshes never build the list at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SessionBean") {

            @Override
            public void execute() {
                try {
                    SessionBean_.super.refreshSessionList();
                } catch (Throwable e) {
                    // A failing refresh is handed to the default uncaught exception handler
                    // instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
