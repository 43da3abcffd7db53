/*
 * Connects a GroupManageActivity's views to its fields and click handlers, and later disconnects
 * them. The constructor looks up each view by id inside the source view, which is the window's
 * decor view when only the activity is given. It stores each view on the target and keeps its own
 * reference to the four clickable views. unbind uses those references to detach the listeners. It
 * must run once, after the constructor; a second call throws IllegalStateException because target
 * is already null.
 */
package com.drarezo.session.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupManageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  public GroupManageActivity target;

  /**
   * Kept here so unbind can remove the click listener after the target's own field has been
   * nulled.
   */
  public View transferView;

  public View manageLayoutView;

  public View joinModeLayoutView;

  public View inviteLayoutView;

  @UiThread
  public GroupManageActivity_ViewBinding(GroupManageActivity target) {
    // Searches the whole decor view, so the activity's layout must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManageActivity_ViewBinding(final GroupManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an AppCompatTextView;
    // the quoted text names the field in that error.
    target.memberNumTV = Utils.findRequiredViewAsType(source, R.id.group_setting_member_num, "field 'memberNumTV'", AppCompatTextView.class);
    target.modeTV = Utils.findRequiredViewAsType(source, R.id.group_manager_mode, "field 'modeTV'", AppCompatTextView.class);
    target.inviteTV = Utils.findRequiredViewAsType(source, R.id.group_manager_invite, "field 'inviteTV'", AppCompatTextView.class);
    // One lookup serves both the transferTV field and the clickTransfer handler, so the view is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.transfer_tv, "field 'transferTV' and method 'clickTransfer'");
    target.transferTV = Utils.castView(view, R.id.transfer_tv, "field 'transferTV'", AppCompatTextView.class);
    transferView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a quick
    // double tap calls clickTransfer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTransfer(p0);
      }
    });
    // manageLayout is stored as a plain View, so no cast step is needed.
    view = Utils.findRequiredView(source, R.id.manager_layout, "field 'manageLayout' and method 'clickGroupMember'");
    target.manageLayout = view;
    manageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupMember(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_mode_layout, "field 'joinModeLayout' and method 'clickJoinMode'");
    target.joinModeLayout = view;
    joinModeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickJoinMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout' and method 'clickInvite'");
    target.inviteLayout = view;
    inviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvite(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberNumTV = null;
    target.modeTV = null;
    target.inviteTV = null;
    target.transferTV = null;
    target.manageLayout = null;
    target.joinModeLayout = null;
    target.inviteLayout = null;

    // Removing the listeners drops the views' hold on the anonymous listeners, which reference the
    // target activity.
    transferView.setOnClickListener(null);
    transferView = null;
    manageLayoutView.setOnClickListener(null);
    manageLayoutView = null;
    joinModeLayoutView.setOnClickListener(null);
    joinModeLayoutView = null;
    inviteLayoutView.setOnClickListener(null);
    inviteLayoutView = null;
  }
}
