/*
 * Attaches the ViewHolder's avatar and name fields to the views with those ids inside the item
 * view, and detaches them again in unbind. Each binding can be unbound only once.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class SelectedAdapter$ViewHolder_ViewBinding implements Unbinder {
    public SelectedAdapter.ViewHolder target;

    @UiThread
    public SelectedAdapter$ViewHolder_ViewBinding(SelectedAdapter.ViewHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'",
                ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectedAdapter.ViewHolder target = this.target;
        // Clearing the target before nulling the fields makes a second unbind call throw instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
    }
}
