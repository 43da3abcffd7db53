/*
 * Subclass of ChatHistorySearchAdapter built through getInstance_. It wires the inflater, the
 * application singleton, the context, the rich-text builder and applicationBean from the given
 * context, and then calls afterInject. application has to be assigned before afterInject, because
 * that method passes the adapter to application.inject. rebind reruns the same wiring for a new
 * context.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.RichTextStringBuilder_;
import com.lannonix.unicorn.RooyeeApplication_;

public final class ChatHistorySearchAdapter_
    extends ChatHistorySearchAdapter
{

    private Context context_;

    private ChatHistorySearchAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatHistorySearchAdapter_ getInstance_(Context context) {
        return new ChatHistorySearchAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = RooyeeApplication_.getInstance();
        context = context_;
        stringBuilder = RichTextStringBuilder_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
