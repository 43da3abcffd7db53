/*
 * Connects V5ChatFragment's view fields to the layout in the ButterKnife binding style. The
 * constructor looks up each id in source and stores the view on the target; Utils throws if an id
 * is missing or, for typed lookups, if the view has another class. unbind nulls the same seven
 * fields.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class V5ChatFragment_ViewBinding implements Unbinder {
    public V5ChatFragment target;

    @UiThread
    public V5ChatFragment_ViewBinding(V5ChatFragment target, View source) {
        this.target = target;

        target.chatListView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'chatListView'", RecyclerView.class);
        target.chatUnreadTv = Utils.findRequiredViewAsType(source, R.id.chat_unread_tv, "field 'chatUnreadTv'", TextView.class);
        target.chatUnreadLayout = Utils.findRequiredView(source, R.id.chat_unread_layout, "field 'chatUnreadLayout'");
        target.chatTipsLayout = Utils.findRequiredView(source, R.id.chat_tips_layout, "field 'chatTipsLayout'");
        target.chatNewMsgTv = Utils.findRequiredViewAsType(source, R.id.chat_new_msg_tv, "field 'chatNewMsgTv'", TextView.class);
        target.chatNewMsgLayout = Utils.findRequiredView(source, R.id.chat_new_msg_layout, "field 'chatNewMsgLayout'");
        target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'chatLayout'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        V5ChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind finds it null and throws instead
        // of touching the fragment again.
        this.target = null;

        target.chatListView = null;
        target.chatUnreadTv = null;
        target.chatUnreadLayout = null;
        target.chatTipsLayout = null;
        target.chatNewMsgTv = null;
        target.chatNewMsgLayout = null;
        target.chatLayout = null;
    }
}
