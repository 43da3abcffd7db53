/*
 * Subclass that creates PushMessageListAdapter instances. init_ assigns the application, the
 * context and the bean fields, then runs afterInject. getInstance_ builds a new adapter on each
 * call.
 */
package com.branoro.adapter;

import android.content.Context;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;
import com.branoro.bean.ServiceNoBean_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class PushMessageListAdapter_
    extends PushMessageListAdapter
{

    private Context context_;

    private PushMessageListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PushMessageListAdapter_ getInstance_(Context context) {
        return new PushMessageListAdapter_(context);
    }

    private void init_() {
        application = RooyeeApplication_.getInstance();
        mContext = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        mServiceNoBean = ServiceNoBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Swaps in the new context and repeats the whole setup. afterInject runs again, so the
     * selection set is replaced with an empty one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
