/*
 * Looks up each view that ContactsSearchAdapter.ItemHolder needs from an inflated row and stores
 * it in the holder's public fields, then clears those fields again on unbind. The constructor must
 * run on the UI thread with the row's root view as source. Unbind may run once per binding; after
 * it, the holder keeps no view references.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class ContactsSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. Unbind sets it to null, which is how a second unbind call is detected.
     */
    public ContactsSearchAdapter.ItemHolder target;

    @UiThread
    public ContactsSearchAdapter$ItemHolder_ViewBinding(ContactsSearchAdapter.ItemHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the ID is missing or the
        // view has another type, so the layout must contain every view bound here.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", AppCompatImageView.class);
        // The checkbox ID comes from com.exmidea.R, not from the app's own R class.
        target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
        // The star is stored as a plain View, so no type check is made for it.
        target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactsSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the binding drops its own reference to the
        // holder.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.description = null;
        target.callBtn = null;
        target.checkbox = null;
        target.star = null;
    }
}
