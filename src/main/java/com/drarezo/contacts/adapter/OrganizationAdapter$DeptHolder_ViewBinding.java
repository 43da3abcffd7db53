/*
 * Looks up each department-row view by id inside the inflated row and assigns it to the holder's
 * public fields, and clears them again on unbind. The icon and checkbox ids come from the contacts
 * module's R class, while name, count and arrow come from the other R class, so the layout must
 * contain ids from both.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;
import com.drarezo.widget.McCheckBox;

public class OrganizationAdapter$DeptHolder_ViewBinding implements Unbinder {
  public OrganizationAdapter.DeptHolder target;

  @UiThread
  public OrganizationAdapter$DeptHolder_ViewBinding(OrganizationAdapter.DeptHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppCompatImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.name, "field 'name'", TextView.class);
    target.userCount = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.user_count, "field 'userCount'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.arrow, "field 'arrow'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationAdapter.DeptHolder target = this.target;
    // A second unbind fails here instead of doing nothing, because target was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.checkbox = null;
    target.name = null;
    target.userCount = null;
    target.arrow = null;
  }
}
