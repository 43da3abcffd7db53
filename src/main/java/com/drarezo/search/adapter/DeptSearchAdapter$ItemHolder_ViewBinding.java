/*
 * Finds the avatar, name, arrow and checkbox views of a department search row by ID, casts each to
 * its field type and stores it in DeptSearchAdapter.ItemHolder. Unbind sets those fields to null
 * again and may be called only once.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class DeptSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    public DeptSearchAdapter.ItemHolder target;

    @UiThread
    public DeptSearchAdapter$ItemHolder_ViewBinding(DeptSearchAdapter.ItemHolder target, View source) {
        this.target = target;

        // A missing or wrongly typed view raises an exception whose message names the quoted
        // field.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeptSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A null target on entry means unbind already ran, which is why it is cleared here first.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.arrow = null;
        target.checkbox = null;
    }
}
