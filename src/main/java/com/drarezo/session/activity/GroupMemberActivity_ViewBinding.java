/*
 * Connects GroupMemberActivity's list, sidebar, empty layout and dialog text fields to views in
 * its window. It follows the same lookup-from-root and clear-on-unbind pattern, so a second unbind
 * throws IllegalStateException. All four lookups are required, so any ID missing from the layout
 * makes construction fail.
 */
package com.drarezo.session.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what the check in unbind relies on.
   */
  public GroupMemberActivity target;

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target, View source) {
    this.target = target;

    target.stickyListHeadersListView = Utils.findRequiredViewAsType(source, R.id.group_member_list, "field 'stickyListHeadersListView'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", Sidebar.class);
    // emptyLayout is bound as a plain View through findRequiredView, and its ID comes from
    // com.exmidea.R rather than the app's R. The inflated layout must therefore contain a view
    // with that ID.
    target.emptyLayout = Utils.findRequiredView(source, com.exmidea.R.id.empty_layout, "field 'emptyLayout'");
    target.dialogTv = Utils.findRequiredViewAsType(source, R.id.dialog_tv, "field 'dialogTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the activity is no longer referenced from this binding
    // object.
    this.target = null;

    target.stickyListHeadersListView = null;
    target.sidebar = null;
    target.emptyLayout = null;
    target.dialogTv = null;
  }
}
