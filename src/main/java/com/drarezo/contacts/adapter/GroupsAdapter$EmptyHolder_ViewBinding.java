/*
 * Connects an EmptyHolder to its layout. The constructor finds the view_padding view in the source
 * and stores it on the holder. unbind drops that reference again and clears target first, so a
 * second call throws.
 */
package com.drarezo.contacts.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class GroupsAdapter$EmptyHolder_ViewBinding implements Unbinder {
  public GroupsAdapter.EmptyHolder target;

  @UiThread
  public GroupsAdapter$EmptyHolder_ViewBinding(GroupsAdapter.EmptyHolder target, View source) {
    this.target = target;

    target.viewPadding = Utils.findRequiredView(source, R.id.view_padding, "field 'viewPadding'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsAdapter.EmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPadding = null;
  }
}
