/*
 * Wires a TitleHolder's title, arrow and padding views from its inflated layout in the
 * constructor, and nulls them again in unbind. Only the title is cast to a widget type.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;

public class GroupsAdapter$TitleHolder_ViewBinding implements Unbinder {
  public GroupsAdapter.TitleHolder target;

  @UiThread
  public GroupsAdapter$TitleHolder_ViewBinding(GroupsAdapter.TitleHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.arrow = Utils.findRequiredView(source, com.branoro.mmp2.R.id.arrow, "field 'arrow'");
    target.viewPadding = Utils.findRequiredView(source, com.branoro.mmp2.R.id.view_padding, "field 'viewPadding'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsAdapter.TitleHolder target = this.target;
    // A null target means unbind already ran; a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.arrow = null;
    target.viewPadding = null;
  }
}
