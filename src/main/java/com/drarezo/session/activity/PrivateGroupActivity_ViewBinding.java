/*
 * Binds the views of a PrivateGroupActivity layout to the activity's public fields, and later
 * clears them. The one-argument constructor passes the window's decor view as the root. The
 * two-argument constructor looks up each id under that root and stores the view; ButterKnife's
 * Utils throws if an id is missing or the view has the wrong type. unbind nulls every field once,
 * and any later call throws.
 */
package com.drarezo.session.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class PrivateGroupActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, which is how a second unbind is detected.
   */
  public PrivateGroupActivity target;

  @UiThread
  public PrivateGroupActivity_ViewBinding(PrivateGroupActivity target) {
    // Searching from the decor view covers the whole window. So the activity's content view must
    // already be set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateGroupActivity_ViewBinding(PrivateGroupActivity target, View source) {
    this.target = target;

    // The description string is only used in the exception message when the lookup fails, so it
    // names the field rather than the id.
    target.private_group_num1 = Utils.findRequiredViewAsType(source, R.id.private_group_num1, "field 'private_group_num1'", TextView.class);
    target.private_group_num2 = Utils.findRequiredViewAsType(source, R.id.private_group_num2, "field 'private_group_num2'", TextView.class);
    target.private_group_num3 = Utils.findRequiredViewAsType(source, R.id.private_group_num3, "field 'private_group_num3'", TextView.class);
    target.private_group_num4 = Utils.findRequiredViewAsType(source, R.id.private_group_num4, "field 'private_group_num4'", TextView.class);
    // The oval field names differ from their ids: oval1 is bound from private_group_num1_oval, and
    // the same holds for 2 to 4.
    target.oval1 = Utils.findRequiredViewAsType(source, R.id.private_group_num1_oval, "field 'oval1'", ImageView.class);
    target.oval2 = Utils.findRequiredViewAsType(source, R.id.private_group_num2_oval, "field 'oval2'", ImageView.class);
    target.oval3 = Utils.findRequiredViewAsType(source, R.id.private_group_num3_oval, "field 'oval3'", ImageView.class);
    target.oval4 = Utils.findRequiredViewAsType(source, R.id.private_group_num4_oval, "field 'oval4'", ImageView.class);
    // This is bound as a plain View with no type check, so any view type at this id is accepted.
    target.private_group_input_num = Utils.findRequiredView(source, R.id.private_group_input_num, "field 'private_group_input_num'");
    target.private_group_same_num_msg = Utils.findRequiredViewAsType(source, R.id.private_group_same_num_msg, "field 'private_group_same_num_msg'", TextView.class);
    target.private_group_info = Utils.findRequiredViewAsType(source, R.id.private_group_info, "field 'private_group_info'", TextView.class);
    target.view_num_keyboard = Utils.findRequiredViewAsType(source, R.id.view_num_keyboard, "field 'view_num_keyboard'", RelativeLayout.class);
    // enterBtn is bound from the id private_group_enter, so renaming either side means editing
    // this line.
    target.enterBtn = Utils.findRequiredViewAsType(source, R.id.private_group_enter, "field 'enterBtn'", Button.class);
    target.private_group_top = Utils.findRequiredViewAsType(source, R.id.private_group_top, "field 'private_group_top'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // num0 to num9 are each a TextView, bound from ids of the same name.
    target.num0 = Utils.findRequiredViewAsType(source, R.id.num0, "field 'num0'", TextView.class);
    target.num1 = Utils.findRequiredViewAsType(source, R.id.num1, "field 'num1'", TextView.class);
    target.num2 = Utils.findRequiredViewAsType(source, R.id.num2, "field 'num2'", TextView.class);
    target.num3 = Utils.findRequiredViewAsType(source, R.id.num3, "field 'num3'", TextView.class);
    target.num4 = Utils.findRequiredViewAsType(source, R.id.num4, "field 'num4'", TextView.class);
    target.num5 = Utils.findRequiredViewAsType(source, R.id.num5, "field 'num5'", TextView.class);
    target.num6 = Utils.findRequiredViewAsType(source, R.id.num6, "field 'num6'", TextView.class);
    target.num7 = Utils.findRequiredViewAsType(source, R.id.num7, "field 'num7'", TextView.class);
    target.num8 = Utils.findRequiredViewAsType(source, R.id.num8, "field 'num8'", TextView.class);
    target.num9 = Utils.findRequiredViewAsType(source, R.id.num9, "field 'num9'", TextView.class);
    // deleteBtn is a RelativeLayout taken from delete_layout, not a Button, so click handling must
    // target the layout.
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteBtn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateGroupActivity target = this.target;
    // The target is read and null-checked first, so a repeated unbind fails fast instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer references its views after unbinding.
    target.private_group_num1 = null;
    target.private_group_num2 = null;
    target.private_group_num3 = null;
    target.private_group_num4 = null;
    target.oval1 = null;
    target.oval2 = null;
    target.oval3 = null;
    target.oval4 = null;
    target.private_group_input_num = null;
    target.private_group_same_num_msg = null;
    target.private_group_info = null;
    target.view_num_keyboard = null;
    target.enterBtn = null;
    target.private_group_top = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.num0 = null;
    target.num1 = null;
    target.num2 = null;
    target.num3 = null;
    target.num4 = null;
    target.num5 = null;
    target.num6 = null;
    target.num7 = null;
    target.num8 = null;
    target.num9 = null;
    target.deleteBtn = null;
  }
}
