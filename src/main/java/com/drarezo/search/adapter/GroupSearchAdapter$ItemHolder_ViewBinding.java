/*
 * Looks up each view of a group search row inside the given root view and stores it in the
 * matching public field of the holder, then clears those fields again on unbind. Every lookup is
 * required: ButterKnife's Utils throws if the id is absent or the view has another type, and puts
 * the quoted field name in the message. The binding keeps the holder in target so that unbind can
 * run once.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public class GroupSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  public GroupSearchAdapter.ItemHolder target;

  @UiThread
  public GroupSearchAdapter$ItemHolder_ViewBinding(GroupSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The checkbox id comes from a different R class than the other ids, so the layout must hold a
    // view with that id.
    target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    // Only View is asked for, so any view type works for the star.
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchAdapter.ItemHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.checkbox = null;
    target.star = null;
    target.description = null;
  }
}
