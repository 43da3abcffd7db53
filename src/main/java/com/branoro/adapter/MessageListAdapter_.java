/*
 * Wires a MessageListAdapter from a Context and sends three of its operations to fixed threads.
 * getInstance_ constructs the adapter and calls init_, which fills the inherited inflater,
 * application, context, rich-text builder and application bean, then calls afterInject. rebind
 * does the same setup again with a new Context. refresh and removeMessage reach the parent on the
 * main thread, while reSend reaches it on a BackgroundExecutor thread.
 */
package com.branoro.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;
import com.lannonix.unicorn.RooyeeApplication_;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass that fills MessageListAdapter's fields from a Context, keeps refresh and removeMessage
 * on the main thread and moves reSend to a background thread.
 */
public final class MessageListAdapter_
    extends MessageListAdapter
{

    private Context context_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread no matter which
     * thread calls the adapter.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private MessageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageListAdapter_ getInstance_(Context context) {
        return new MessageListAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        // Runs last so the parent's hook sees every field already set.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refresh() {
        // On the main thread the parent refresh runs at once; from any other thread it is queued
        // and runs after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refresh();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageListAdapter_.super.refresh();
                }

            }
            );
        }
    }

    @Override
    public void removeMessage(final RyMessage message) {
        // The message is captured by the posted runnable, so off the main thread the removal
        // happens later and asynchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeMessage(message);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageListAdapter_.super.removeMessage(message);
                }

            }
            );
        }
    }

    @Override
    public void reSend(final RyMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable from the parent's reSend goes to the default uncaught-exception
                // handler and is not lost on the executor thread.
                try {
                    MessageListAdapter_.super.reSend(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
