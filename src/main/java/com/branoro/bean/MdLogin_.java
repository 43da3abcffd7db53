/*
 * Builds the single MdLogin on first request. getInstance_ keeps the application context, and
 * init_ fills the inherited application, error handler, user table and HTTP fields from their own
 * singletons before running the inherited afterInject.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.UserDao_;;
import com.branoro.rest.MdRestErrorHandler_;;
import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MdLogin_
    extends MdLogin
{

    private static MdLogin_ instance_;
    private Context context_;

    private MdLogin_(Context context) {
        context_ = context;
    }

    public static MdLogin_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MdLogin_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
        httpBean = HttpBean_.getInstance_(context_);
        // Runs last, so the afterInject inherited from LoginBean sees every field above already
        // set.
        afterInject();
    }
}
