/*
 * Builds InviteListAdapter instances from a Context. The private constructor stores the context,
 * and init_ fills the inflater, application, context and ApplicationBean fields before calling
 * afterInject. The accept, reject and ignore overrides move the parent's work for an invite onto
 * AndroidAnnotations' BackgroundExecutor, so they return at once and the work finishes later on a
 * worker thread. rebind swaps the context and repeats all of init_.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Companion of InviteListAdapter in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class InviteListAdapter_ extends InviteListAdapter {

    /**
     * The context that init_ reads the inflater and beans from. rebind replaces it.
     */
    private android.content.Context context_;

    private InviteListAdapter_(android.content.Context context) {
        context_ = context;
        init_();
    }

    /**
     * Not a singleton: each call returns a new adapter with its own injected fields.
     */
    public static InviteListAdapter_ getInstance_(android.content.Context context) {
        return new InviteListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        mApplication = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        context = context_;
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(context_);
        // Runs last, so afterInject sees every field above already set.
        afterInject();
    }

    /**
     * Re-runs init_, so every injected field, including the ApplicationBean, is fetched again for
     * the new context.
     */
    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

    @Override
    void accept(final RyInvite item) {
        // With an empty serial the task joins no serial queue, so accept, reject and ignore calls
        // may run in parallel and finish in any order.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InviteListAdapter_.super.accept(item);
                } catch (final Throwable e) {
                    // A Throwable from the parent method goes to the default uncaught exception
                    // handler on the worker thread, and the caller of accept never sees it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reject(final RyInvite item) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InviteListAdapter_.super.reject(item);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void ignore(final RyInvite item) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InviteListAdapter_.super.ignore(item);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
