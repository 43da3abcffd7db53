/*
 * Builds the single shared instance with its module DAO and bean fields, then runs afterInject. It
 * also overrides goToModuleWeb to post the real call to a main-thread handler, so callers on any
 * thread return at once. Because of this, a caller's next lines, such as setting the flag, run
 * before the activity starts.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnntoH5Bean_
    extends AnntoH5Bean
{

    private Context context_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private static AnntoH5Bean_ instance_;

    private AnntoH5Bean_(Context context) {
        context_ = context;
    }

    public static AnntoH5Bean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnntoH5Bean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        mModuleDao = ModuleDao_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        mPluginBean = PluginBean_.getInstance_(context_);
        afterInject();
    }

    @Override
    public void goToModuleWeb(final String identifier) {
        // Queues the call and returns at once, even when already on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoH5Bean_.super.goToModuleWeb(identifier);
            }
        });
    }

}
