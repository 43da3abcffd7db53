/*
 * Binds the five child views of a ChatHorizontalPhotoAdapter.ViewHolder from its item view, and
 * nulls them again in unbind, which throws if called twice.
 */
package com.drarezo.session.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.exmidea.R;
import com.drarezo.widget.McCheckBox;

import butterknife.internal.Utils;

public class ChatHorizontalPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ChatHorizontalPhotoAdapter.ViewHolder target;

  @UiThread
  public ChatHorizontalPhotoAdapter$ViewHolder_ViewBinding(ChatHorizontalPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The image id comes from the com.exmidea R class, while the other four come from
    // com.branoro.mmp2.R. Both must resolve to ids present in the inflated item layout.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.checkBtn = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.check_btn, "field 'checkBtn'", McCheckBox.class);
    target.duration = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.duration, "field 'duration'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.label, "field 'label'", ImageView.class);
    // shadow is bound as a plain View, so no type check is made.
    target.shadow = Utils.findRequiredView(source, com.branoro.mmp2.R.id.shadow, "field 'shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHorizontalPhotoAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.checkBtn = null;
    target.duration = null;
    target.label = null;
    target.shadow = null;
  }
}
