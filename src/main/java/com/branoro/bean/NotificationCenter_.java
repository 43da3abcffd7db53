/*
 * Creates the single NotificationCenter on first request, bound to the application context, and
 * returns that same instance afterwards.
 */
package com.branoro.bean;

import android.app.NotificationManager;;
import android.content.Context;

import com.lannonix.unicorn.RooyeeApplication_;;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationCenter_
    extends NotificationCenter
{

    private static NotificationCenter_ instance_;
    private Context context_;

    private NotificationCenter_(Context context) {
        context_ = context;
    }

    public static NotificationCenter_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationCenter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        // Runs after the notification manager, application and context are set, because
        // afterInject calls application.inject and then registers with the event bus. From then on
        // the instance receives message events.
        afterInject();
    }
}
