/*
 * Keeps one ApplicationBean for the process, built on the application context: init_ sets
 * application and context and then runs afterInject, so injection is done before the first caller
 * gets the instance. showToast is moved onto the main thread.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationBean_
    extends ApplicationBean
{

    private static ApplicationBean_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so posted toasts are created there whichever thread calls.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ApplicationBean_(Context context) {
        context_ = context;
    }

    public static ApplicationBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApplicationBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        context = context_;
        afterInject();
    }

    @Override
    public void showToast(final String text) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Runs the base cancel-and-show logic on the main thread.
                ApplicationBean_.super.showToast(text);
            }
        });
    }
}
