/*
 * Fills V5ChatGroupBulletinHolder's four @BindView fields when ButterKnife.bind is called with a
 * holder. Each lookup must find a TextView under its id in source, or Utils throws with the field
 * name in the message. unbind clears target first and then each field, so a second call throws
 * IllegalStateException.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class V5ChatGroupBulletinHolder_ViewBinding implements Unbinder {
    public V5ChatGroupBulletinHolder target;

    @UiThread
    public V5ChatGroupBulletinHolder_ViewBinding(V5ChatGroupBulletinHolder target, View source) {
        this.target = target;

        target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'text'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
        target.messageReadState = Utils.findRequiredViewAsType(source, R.id.message_read_state, "field 'messageReadState'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        V5ChatGroupBulletinHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.datetime = null;
        target.text = null;
        target.from = null;
        target.messageReadState = null;
    }
}
