/*
 * Fills the five view fields of an ItemHolder from its inflated row. The constructor looks up each
 * id in the source view and casts avatar, name, description and checkbox to their widget types.
 * unbind nulls all five fields.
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

public class GroupsAdapter$ItemHolder_ViewBinding implements Unbinder {
  public GroupsAdapter.ItemHolder target;

  @UiThread
  public GroupsAdapter$ItemHolder_ViewBinding(GroupsAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails during binding with a message that names the
    // field.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsAdapter.ItemHolder target = this.target;
    // target is cleared before the fields, so a second unbind finds null here and throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
    target.star = null;
  }
}
