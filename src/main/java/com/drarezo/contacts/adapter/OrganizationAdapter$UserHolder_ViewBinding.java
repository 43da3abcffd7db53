/*
 * Binds a user row holder's avatar, name, description and checkbox fields to views found by id in
 * the row view, and nulls them on unbind. Only the checkbox id is taken from the contacts module's
 * R class.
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

public class OrganizationAdapter$UserHolder_ViewBinding implements Unbinder {
  public OrganizationAdapter.UserHolder target;

  @UiThread
  public OrganizationAdapter$UserHolder_ViewBinding(OrganizationAdapter.UserHolder target,
      View source) {
    this.target = target;

    // Construction fails if any id is missing or has the wrong view type, and the message names
    // the field.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationAdapter.UserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw above.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
  }
}
