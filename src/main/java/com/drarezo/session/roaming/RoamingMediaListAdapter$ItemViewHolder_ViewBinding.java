/*
 * Wires the image, checkbox and video fields of a RoamingMediaListAdapter.ItemViewHolder to views
 * found in the item's root view, and nulls them again when unbind is called.
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.exmidea.R;
import com.drarezo.session.widget.VideoView;
import com.drarezo.widget.McCheckBox;

public class RoamingMediaListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public RoamingMediaListAdapter.ItemViewHolder target;

  @UiThread
  public RoamingMediaListAdapter$ItemViewHolder_ViewBinding(RoamingMediaListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is only used in that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", McCheckBox.class);
    target.video = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.video, "field 'video'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoamingMediaListAdapter.ItemViewHolder target = this.target;
    // unbind may run only once, because the target is cleared just below and a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.checkbox = null;
    target.video = null;
  }
}
