/*
 * Loads audio for RooyeeAudioPlayer off the main thread and hands the outcome back on it. The
 * subclass fills the player's fields by hand and overrides three methods to change only the thread
 * they run on. load runs the player's own loading on the background executor, and loaded and
 * failed post the player's handling to the main looper. One instance is kept for the process and
 * is built by the first call to getInstance_.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannonix.unicorn.RooyeeApplication_;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RooyeeAudioPlayer_
    extends RooyeeAudioPlayer
{

    /**
     * The single instance; it stays null until the first getInstance_ call.
     */
    private static RooyeeAudioPlayer_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so every post from it runs on the UI thread whichever thread
     * loaded or failed was called from.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private RooyeeAudioPlayer_(Context context) {
        context_ = context;
    }

    public static RooyeeAudioPlayer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared while the player is built, so building it does
            // not register with whatever view is being set up at the time; the previous notifier
            // is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the long-lived
            // singleton holds on to no activity; later calls ignore their context argument.
            instance_ = new RooyeeAudioPlayer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        context = context_;
        // Runs last, so it sees both application and context already set.
        afterInject();
    }

    @Override
    void loaded(final String uri, final File file) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RooyeeAudioPlayer_.super.loaded(uri, file);
            }
        });
    }

    @Override
    void failed(final String uri) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RooyeeAudioPlayer_.super.failed(uri);
            }
        });
    }

    @Override
    void load(final String uri) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RooyeeAudioPlayer_.super.load(uri);
                } catch (Throwable e) {
                    // Without this, a failure on the executor thread would be reported nowhere; it
                    // goes to the process's default uncaught exception handler instead.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
