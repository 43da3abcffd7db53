/*
 * Supplies what MessageAdapter's annotations declare. getInstance_ builds an adapter for a
 * Context, and init_ fills the string resources, the inflater, the DAOs and applicationBean before
 * calling afterInject. handleData runs the parent's body on BackgroundExecutor. refreshNum,
 * refresModule and refresService call the parent directly when already on the main thread and
 * otherwise post to a main-looper Handler, so view updates always happen on the UI thread.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.database.MessageDao_;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.map.R;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceSubscribeInfo;

import org.androidannotations.api.BackgroundExecutor;

public final class MessageAdapter_
    extends MessageAdapter
{

    private Context context_;

    /**
     * Bound to the main looper whatever thread builds the adapter, and set before the constructor
     * body runs init_.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private MessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageAdapter_ getInstance_(Context context) {
        return new MessageAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        push_wallet = resources_.getString(R.string.push_wallet);
        push_sys = resources_.getString(R.string.push_sys);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        moduleDao = ModuleDao_.getInstance_(context_);
        messageDao = MessageDao_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        serviceSubscribeDao = ServiceSubscribeDao_.getInstance_(context_);
        // Called last, since afterInject reads context and applicationBean.
        afterInject();
    }

    /**
     * Points the adapter at a new Context and repeats all injection, replacing the strings,
     * inflater and DAOs, then runs afterInject again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void refresModule(final MessageInfo item, final ModuleInfo module, final MessageAdapter.ViewHolder holder) {
        // On the main thread the update runs at once, in order with the caller; from a worker it
        // is queued behind messages already on the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.refresModule(item, module, holder);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageAdapter_.super.refresModule(item, module, holder);
                }

            });
        }
    }

    public void refreshNum(final MessageInfo item, final long times, final MessageAdapter.ViewHolder holder) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.refreshNum(item, times, holder);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageAdapter_.super.refreshNum(item, times, holder);
                }

            });
        }
    }

    public void refresService(final MessageInfo item, final ServiceSubscribeInfo info,
        final MessageAdapter.ViewHolder holder) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.refresService(item, info, holder);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageAdapter_.super.refresService(item, info, holder);
                }

            });
        }
    }

    public void handleData(final MessageInfo item, final MessageAdapter.ViewHolder holder) {
        // Queued with no delay. A Throwable from the parent body is handed to the default uncaught
        // exception handler instead of being lost inside the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessageAdapter_.super.handleData(item, holder);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
