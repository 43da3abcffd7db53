/*
 * Connects a SessionCursorAdapter.ViewHolder to the views of its row layout for ButterKnife. The
 * constructor looks up each bound id inside the source view and stores the result in the matching
 * public field of the holder. unbind later clears the target reference and each of those fields.
 * ButterKnife.bind in the holder's constructor finds this class by name and creates it.
 */
package com.drarezo.session.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.mmp2.R;

public class SessionCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  public SessionCursorAdapter.ViewHolder target;

  /**
   * Each findRequired call throws IllegalStateException when the id is absent from source, and
   * names the field through its description string; the AsType form also casts the view to the
   * given class.
   */
  @UiThread
  public SessionCursorAdapter$ViewHolder_ViewBinding(SessionCursorAdapter.ViewHolder target, View source) {
    this.target = target;

    target.actionSelect = Utils.findRequiredViewAsType(source, R.id.action_select, "field 'actionSelect'", TextView.class);
    target.stickyTop = Utils.findRequiredViewAsType(source, R.id.sticky_top, "field 'stickyTop'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.actionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'actionDelete'", TextView.class);
    // The checkbox id is taken from the com.branoro.oss resources, like its BindView annotation.
    target.checkbox = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.messageItemIcon = Utils.findRequiredViewAsType(source, R.id.message_item_icon, "field 'messageItemIcon'", ImageView.class);
    target.messageItemTitle = Utils.findRequiredViewAsType(source, R.id.message_item_title, "field 'messageItemTitle'", TextView.class);
    target.messageItemSubtitle = Utils.findRequiredViewAsType(source, R.id.message_item_subtitle, "field 'messageItemSubtitle'", EmojiconTextView.class);
    target.messageItemDate = Utils.findRequiredViewAsType(source, R.id.message_item_date, "field 'messageItemDate'", TextView.class);
    // Plain findRequiredView with no cast, since this field is declared as View.
    target.sessionHasNewMsg = Utils.findRequiredView(source, R.id.session_has_new_msg, "field 'sessionHasNewMsg'");
    target.messageItemMute = Utils.findRequiredViewAsType(source, R.id.message_item_mute, "field 'messageItemMute'", AppCompatImageView.class);
    target.surfaceLayout = Utils.findRequiredViewAsType(source, R.id.surface_layout, "field 'surfaceLayout'", FrameLayout.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionCursorAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeat call hits the check
    // above.
    this.target = null;

    target.actionSelect = null;
    target.stickyTop = null;
    target.remarkTv = null;
    target.actionDelete = null;
    target.checkbox = null;
    target.messageItemIcon = null;
    target.messageItemTitle = null;
    target.messageItemSubtitle = null;
    target.messageItemDate = null;
    target.sessionHasNewMsg = null;
    target.messageItemMute = null;
    target.surfaceLayout = null;
    target.swipe = null;
  }
}
