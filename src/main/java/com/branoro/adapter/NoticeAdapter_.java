/*
 * Builds a NoticeAdapter from a Context and keeps its refresh on the main thread. init_ fills the
 * inherited inflater, application, context, service-number bean, rich-text builder and application
 * bean, then calls afterInject, which uses application, so that field must already be set. rebind
 * repeats the setup with a new Context.
 */
package com.branoro.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;
import com.branoro.bean.ServiceNoBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class NoticeAdapter_
    extends NoticeAdapter
{

    private Context context_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private NoticeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NoticeAdapter_ getInstance_(Context context) {
        return new NoticeAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        mServiceNoBean = ServiceNoBean_.getInstance_(context_);
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refresh() {
        // On the main thread the parent refresh runs right away; from any other thread it is
        // posted and runs after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refresh();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    NoticeAdapter_.super.refresh();
                }

            }
            );
        }
    }

}
