/*
 * Attaches the subscription-search row holder to its views and detaches them again. The
 * constructor resolves each required view by id and assigns it to the matching public field.
 * unbind nulls those same fields. A binding can be released only once, because after the first
 * unbind target is null and the check throws.
 */
package com.drarezo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class MissionCardSubscriptionSearchAdapter$ItemHolder_ViewBinding implements Unbinder {
  public MissionCardSubscriptionSearchAdapter.ItemHolder target;

  @UiThread
  public MissionCardSubscriptionSearchAdapter$ItemHolder_ViewBinding(MissionCardSubscriptionSearchAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name if the id is missing or of the wrong
    // view type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callBtn'", AppCompatImageView.class);
    // The checkbox id comes from another package's R class, so the shared row layout must contain
    // a view with that id.
    target.checkbox = Utils.findRequiredViewAsType(source, com.exmidea.R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.star = Utils.findRequiredView(source, R.id.img_star, "field 'star'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionCardSubscriptionSearchAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind call stops at the check above.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.description = null;
    target.callBtn = null;
    target.checkbox = null;
    target.star = null;
  }
}
