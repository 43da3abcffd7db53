/*
 * Fills GroupMemberSearchAdapter.ItemHolder's avatar, name, description, label and checkbox fields
 * with views found by ID in a member row, each cast to its declared type. Unbind sets those fields
 * to null again. The constructor runs on the UI thread. Unbind is allowed once, and a second call
 * throws IllegalStateException.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class GroupMemberSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind.
     */
    public GroupMemberSearchAdapter.ItemHolder target;

    @UiThread
    public GroupMemberSearchAdapter$ItemHolder_ViewBinding(GroupMemberSearchAdapter.ItemHolder target,
            View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        // The label is looked up as McButton, so the layout's view with this ID must be of that
        // type.
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", McButton.class);
        // The checkbox ID comes from com.exmidea.R.
        target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMemberSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are, so the binding keeps no reference to the
        // holder.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.description = null;
        target.label = null;
        target.checkbox = null;
    }
}
