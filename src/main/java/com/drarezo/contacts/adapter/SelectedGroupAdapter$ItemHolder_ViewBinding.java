/*
 * Looks up a selected-contact row's avatar, name and remove button by id and stores them on the
 * holder, throwing if any view is absent or of the wrong type; unbind later sets those holder
 * fields back to null.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class SelectedGroupAdapter$ItemHolder_ViewBinding implements Unbinder {
  public SelectedGroupAdapter.ItemHolder target;

  @UiThread
  public SelectedGroupAdapter$ItemHolder_ViewBinding(SelectedGroupAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.removeBtn = Utils.findRequiredViewAsType(source, R.id.remove_btn, "field 'removeBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedGroupAdapter.ItemHolder target = this.target;
    // Because target is cleared before the views, a second unbind finds it null and throws, so
    // each binding can be undone only once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.removeBtn = null;
  }
}
