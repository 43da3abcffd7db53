/*
 * Creates the single PluginBean on the application context and makes shakeStart and shakeStop
 * always run on the main thread.
 */
package com.branoro.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannonix.unicorn.RooyeeApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PluginBean_
    extends PluginBean
{

    private static PluginBean_ instance_;
    private Context context_;

    private PluginBean_(Context context) {
        context_ = context;
    }

    public static PluginBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PluginBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        context = context_;
        // Runs once application and context are set.
        afterInject();
    }

    /**
     * Posts to the main looper, so work handed over from other threads runs there in the order it
     * was posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void shakeStart(final Activity activity, final ShakeCallBack callBack) {
        // On the main thread the call runs at once. From any other thread it is queued, and this
        // method returns before the shake has started.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.shakeStart(activity, callBack);
            return;
        }
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PluginBean_.super.shakeStart(activity, callBack);
            }
        });
    }

    @Override
    public void shakeStop() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.shakeStop();
            return;
        }
        // Same rule as shakeStart. A stop posted after a posted start runs after it, since both go
        // through the same handler.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PluginBean_.super.shakeStop();
            }
        });
    }
}
