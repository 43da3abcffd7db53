/*
 * Wires an ItemHolder to its row views: the constructor looks up the avatar, name, description and
 * checkbox views in the row and stores them in the holder's fields, and unbind clears them again.
 * Each lookup is required, so a row layout lacking one of these ids, or holding another view type
 * under it, fails when the holder is created.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public class SpecialContactsAdapter$ItemHolder_ViewBinding implements Unbinder {
    public SpecialContactsAdapter.ItemHolder target;

    @UiThread
    public SpecialContactsAdapter$ItemHolder_ViewBinding(SpecialContactsAdapter.ItemHolder target, View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialContactsAdapter.ItemHolder target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.avatar = null;
        target.name = null;
        target.description = null;
        target.checkbox = null;
    }
}
