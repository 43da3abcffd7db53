/*
 * Wires GroupInfoActivity's three @BindView fields to views found under a root view, by default
 * the window's decor view, and clears them again in unbind.
 */
package com.drarezo.session.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class GroupInfoActivity_ViewBinding implements Unbinder {
    public GroupInfoActivity target;

    @UiThread
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the ID is absent or the view has another class; the
        // quoted field name labels that error.
        target.nameTV = Utils.findRequiredViewAsType(source, R.id.group_info_name_tv, "field 'nameTV'", AppCompatTextView.class);
        target.idTV = Utils.findRequiredViewAsType(source, R.id.group_info_id, "field 'idTV'", AppCompatTextView.class);
        target.incoIV = Utils.findRequiredViewAsType(source, R.id.group_info_icon, "field 'incoIV'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInfoActivity target = this.target;
        // unbind works once: target is nulled here, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTV = null;
        target.idTV = null;
        target.incoIV = null;
    }
}
