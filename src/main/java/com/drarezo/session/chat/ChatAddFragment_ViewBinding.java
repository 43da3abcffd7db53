/*
 * Copies the two views from a ChatAddFragment layout into the fragment's fields when constructed.
 * Each view is looked up by id under the given root, and a view that is missing or of the wrong
 * type fails the lookup. unbind nulls those fields. Because it clears target first, a second call
 * throws.
 */
package com.drarezo.session.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.indicator.PageIndicatorView;
import com.branoro.mmp2.R;

public class ChatAddFragment_ViewBinding implements Unbinder {
    public ChatAddFragment target;

    @UiThread
    public ChatAddFragment_ViewBinding(ChatAddFragment target, View source) {
        this.target = target;

        target.chatAddList = Utils.findRequiredViewAsType(source, R.id.chat_add_recycler, "field 'chatAddList'", RecyclerView.class);
        target.indicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'indicatorView'", PageIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatAddFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatAddList = null;
        target.indicatorView = null;
    }
}
