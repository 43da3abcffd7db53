/*
 * Binds the six views of a contact or group search row into SessionSearchAdapter.ItemHolder and
 * releases them. Each lookup by id under the row's root view throws if the view is missing or has
 * the wrong type, and the error names the field. unbind clears the target before nulling the
 * fields, so calling it twice throws IllegalStateException.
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

public class SessionSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
    public SessionSearchAdapter.ItemHolder target;

    @UiThread
    public SessionSearchAdapter$ItemHolder_ViewBinding(SessionSearchAdapter.ItemHolder target, View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", AppCompatImageView.class);
        // The checkbox id comes from a different R class than the other ids, so its resource lives
        // in another package.
        target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
        // The star is fetched as a plain View with no type check, which matches the holder's View
        // field.
        target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    }

    @CallSuper
    @Override
    public void unbind() {
        SessionSearchAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already c" +
                "leared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.description = null;
        target.callBtn = null;
        target.checkbox = null;
        target.star = null;
    }
}
