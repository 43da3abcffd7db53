/*
 * Keeps the single ServiceNoBean the older screens use and fills its fields by hand. The first
 * getInstance_ builds it on the application context, sets the application, the HTTP bean and both
 * DAOs, and then calls afterInject so that configuration is injected last. Later calls return the
 * same bean and ignore their context.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.ModuleDao_;;
import com.branoro.database.ServiceNoDao_;;
import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceNoBean_
    extends ServiceNoBean
{

    private static ServiceNoBean_ instance_;
    private Context context_;

    private ServiceNoBean_(Context context) {
        context_ = context;
    }

    public static ServiceNoBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared while the bean is built and restored afterwards, so
            // building it registers with no view.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceNoBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        application = RooyeeApplication_.getInstance();
        httpBean = HttpBean_.getInstance_(context_);
        moduleDao = ModuleDao_.getInstance_(context_);
        serviceNoDao = ServiceNoDao_.getInstance_(context_);
        // Must follow the field assignments, because afterInject calls application.inject.
        afterInject();
    }
}
