/*
 * Connects a LatestChatsAdapter.ItemHolder to the views of one inflated contact row, and later
 * breaks that link. The constructor looks up each view by id in the source view and writes it into
 * the holder's public fields. unbind detaches the holder and nulls every field, so the holder
 * stops referencing the row's views.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

/**
 * Fills ItemHolder's view fields from the inflated row. star uses findOptionalViewAsType while the other
 * fields use findRequiredViewAsType.
 */
public class LatestChatsAdapter$ItemHolder_ViewBinding implements Unbinder {
  public LatestChatsAdapter.ItemHolder target;

  @UiThread
  public LatestChatsAdapter$ItemHolder_ViewBinding(LatestChatsAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // The checkbox id comes from the contacts module's R class, while the other ids come from the
    // mmp2 R class.
    target.checkbox = Utils.findRequiredViewAsType(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.star = Utils.findOptionalViewAsType(source, R.id.img_star, "field 'star'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestChatsAdapter.ItemHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
    target.star = null;
  }
}
