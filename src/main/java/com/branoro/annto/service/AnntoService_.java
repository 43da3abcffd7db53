/*
 * Extends AnntoService to wire its fields and to move work onto the right threads. onCreate first
 * sets the application and bean fields and runs afterInject, so Dagger injection and EventBus
 * registration happen before AnntoService.onCreate. online and offline are posted to a main-looper
 * Handler. The methods AnntoService marks @Background run their superclass bodies as
 * BackgroundExecutor tasks, so callers return at once. A Throwable from such a task goes to the
 * default uncaught exception handler, and intent returns a builder for starting this service
 * class.
 */
package com.branoro.annto.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannonix.unicorn.RooyeeApplication_;
import com.branoro.annto.bean.AnntoBean_;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.database.AlarmDao_;
import com.branoro.annto.module.AlarmInfo;
import com.branoro.annto.type.AlarmType;
import com.branoro.bean.GaodeMapBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AnntoService_
    extends AnntoService
{

    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread calls
     * online or offline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static AnntoService_.IntentBuilder_ intent(Context context) {
        return new AnntoService_.IntentBuilder_(context);
    }

    private void init_() {
        // Order matters here: afterInject calls mApplication.inject, so mApplication must be set
        // before it runs.
        mApplication = RooyeeApplication_.getInstance();
        mGaodeMapBean = GaodeMapBean_.getInstance_(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mAnntoBean = AnntoBean_.getInstance_(this);
        mAlarmDao = AlarmDao_.getInstance_(this);
        afterInject();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the fields and the bus registration are ready before
        // onStartCommand can be called.
        init_();
        super.onCreate();
    }

    @Override
    public void offline() {
        // Posting defers the call even from the main thread, so offline runs only after the
        // current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoService_.super.offline();
            }
        });
    }

    @Override
    public void online() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoService_.super.online();
            }
        });
    }

    @Override
    public void handleAlarmEventAction(final AlarmInfo alarmInfo) {
        // The superclass body runs on a BackgroundExecutor thread, so the caller does not wait for
        // the database query or the action.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.handleAlarmEventAction(alarmInfo);
                } catch (final Throwable e) {
                    // Hands the failure to the default uncaught handler rather than letting it
                    // vanish with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveOnWay(final String assignId, final String period) {
        // Callers such as handleAlarmEventAction return before the report is sent, so exceptions
        // from it never reach their catch blocks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.saveOnWay(assignId, period);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void startCommand() {
        // The main alarm is created off the main thread, and onStartCommand goes on without
        // waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.startCommand();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void removeOrderAlarmBackground() {
        // Lets logout continue on the main thread while the alarm rows are read, cancelled and
        // removed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.removeOrderAlarmBackground();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveLogToSdcard(final AlarmType alarmType, final String assignId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.saveLogToSdcard(alarmType, assignId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveLogToSdcard(final String serviceCotent) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.saveLogToSdcard(serviceCotent);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void noticeServiceOnlineStatus(final int status) {
        // Reached through online or offline after their main-thread hop, so the network call
        // itself runs in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AnntoService_.super.noticeServiceOnlineStatus(status);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<AnntoService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets AnntoService_, not AnntoService, so a service started this way gets the
            // wiring above.
            super(context, AnntoService_.class);
        }

    }

}
