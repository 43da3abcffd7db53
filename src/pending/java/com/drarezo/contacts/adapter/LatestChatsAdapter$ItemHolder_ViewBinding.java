package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import bindings.util.Logger2;

/**
 * Fills ItemHolder's view fields from the inflated row. star uses findOptional while the other
 * fields use find.
 */
public class LatestChatsAdapter$ItemHolder_ViewBinding implements Unbinder {
  public LatestChatsAdapter.ItemHolder target;

  @UiThread
  public LatestChatsAdapter$ItemHolder_ViewBinding(LatestChatsAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Logger2.find(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Logger2.find(source, R.id.name, "field 'name'", TextView.class);
    target.description = Logger2.find(source, R.id.description, "field 'description'", TextView.class);
    target.checkbox = Logger2.find(source, com.drarezo.contacts.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.star = Logger2.findOptional(source, R.id.img_star, "field 'star'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestChatsAdapter.ItemHolder target = this.target;
    // A second unbind throws. The target is detached before its view fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.checkbox = null;
    target.star = null;
  }
}
