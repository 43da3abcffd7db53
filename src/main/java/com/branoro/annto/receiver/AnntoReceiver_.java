/*
 * Subclass that does the receiver's actual wiring and threading. onReceive first sets mApplication
 * and runs afterInject, then continues into the parent's logic. Each UI-thread method posts the
 * parent's body to a main-looper handler, and each background method queues the parent's body on
 * BackgroundExecutor, so every such call returns before its work has run.
 */
package com.branoro.annto.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lannonix.unicorn.RooyeeApplication_;
import com.branoro.annto.module.AlarmInfo;

import org.androidannotations.api.BackgroundExecutor;

public final class AnntoReceiver_
    extends AnntoReceiver
{
    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread even when postEvent is
     * called from the background check.
     */
    private final Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_() {
        mApplication = RooyeeApplication_.getInstance();
        afterInject();
    }

    public void onReceive(Context context, Intent intent) {
        context_ = context;
        // Must come before super.onReceive, since the service start reached from there uses
        // mApplication.
        init_();
        super.onReceive(context, intent);
    }

    public void postEvent(final AlarmInfo info) {
        // The event is posted later on the main thread, not during this call.
        handler_.post(new Runnable() {
            public void run() {
                AnntoReceiver_.super.postEvent(info);
            }
        });
    }

    public void startAnntoService(final Context context, final AlarmInfo info) {
        handler_.post(new Runnable() {
            public void run() {
                AnntoReceiver_.super.startAnntoService(context, info);
            }
        });
    }

    public void saveLogToSdcard(final String fileName, final String message, final boolean isCover) {
        // Any throwable from the body goes to the default uncaught exception handler instead of
        // staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    AnntoReceiver_.super.saveLogToSdcard(fileName, message, isCover);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void checkServiceAndPostEvent(final Context context, final Intent intent, final AlarmInfo info) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    // The parent's service check and event post run here on the executor thread,
                    // after onReceive has already returned.
                    AnntoReceiver_.super.checkServiceAndPostEvent(context, intent, info);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
