/*
 * Holds one process-wide AnntoLoginBean. getInstance_ creates it on first use from the application
 * context, wires in its REST error handler, HTTP, user DAO and AnntoBean dependencies, then calls
 * afterInject. doLogin runs on BackgroundExecutor, so callers return at once while the login runs
 * on a worker thread.
 */
package com.branoro.annto.bean;

import android.content.Context;

import com.branoro.bean.HttpBean_;
import com.branoro.database.UserDao_;
import com.branoro.rest.MdRestErrorHandler_;
import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnntoLoginBean_
    extends AnntoLoginBean
{

    private Context context_;
    /**
     * Static and set once, so later calls reuse it whatever context they pass.
     */
    private static AnntoLoginBean_ instance_;

    private AnntoLoginBean_(Context context) {
        context_ = context;
    }

    public static AnntoLoginBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards,
            // so building the singleton registers nothing with a view that is being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context, so the long-lived singleton does not hold on to an
            // Activity.
            instance_ = new AnntoLoginBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        httpBean = HttpBean_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
        anntoBean = AnntoBean_.getInstance_(context_);
        // Runs after every dependency above is assigned.
        afterInject();
    }

    @Override
    public void doLogin(final String username, final String originalPwd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Errors go to the default uncaught exception handler, and the caller of
                    // doLogin gets no result or exception back.
                    AnntoLoginBean_.super.doLogin(username, originalPwd);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
