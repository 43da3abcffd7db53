/*
 * Binds the avatar, name and subscribe button of a subscription search row into
 * SubscriptionSearchAdapter.ItemHolder and clears them on unbind. Lookups throw if an id is
 * missing or has the wrong type. unbind nulls the stored target first, so a second call throws
 * IllegalStateException.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class SubscriptionSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    public SubscriptionSearchAdapter.ItemHolder target;

    @UiThread
    public SubscriptionSearchAdapter$ItemHolder_ViewBinding(SubscriptionSearchAdapter.ItemHolder target,
                                                            View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The holder's subscribe button is bound from the btn_add id.
        target.btnSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnSubscribe'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SubscriptionSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already c" +
                "leared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.btnSubscribe = null;
    }
}
