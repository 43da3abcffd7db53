/*
 * Lazily creates the single EssBean bound to the application context. init_ sets the application
 * field and the UserDao singleton for that context, then runs afterInject to fill the
 * configuration.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.UserDao_;;
import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EssBean_
    extends EssBean
{

    private static EssBean_ instance_;
    private Context context_;

    private EssBean_(Context context) {
        context_ = context;
    }

    public static EssBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EssBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        // Both fields must be set before afterInject, because it calls application.inject and
        // getIdcardLast6Num reads userDao.
        userDao = UserDao_.getInstance_(context_);
        afterInject();
    }
}
