/*
 * Connects GroupNameActivity's groupNameET field to the TextInputEditText found by id in the
 * source view, or in the window's decor view when only the activity is given. unbind clears that
 * field and the stored target, and throws IllegalStateException on a second call.
 */
package com.drarezo.session.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class GroupNameActivity_ViewBinding implements Unbinder {
  public GroupNameActivity target;

  @UiThread
  public GroupNameActivity_ViewBinding(GroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNameActivity_ViewBinding(GroupNameActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextInputEditText.
    target.groupNameET = Utils.findRequiredViewAsType(source, R.id.group_name_et, "field 'groupNameET'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameET = null;
  }
}
