/*
 * Looks up a group title row's title text and arrow view by id and stores them on the holder,
 * throwing if either is absent or the title is not a TextView. Unbind nulls both fields, and
 * because the target is cleared first, a repeat call throws instead of running twice.
 */
package com.drarezo.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.contacts.R;

public class SelectedGroupAdapter$TitleHolder_ViewBinding implements Unbinder {
  public SelectedGroupAdapter.TitleHolder target;

  @UiThread
  public SelectedGroupAdapter$TitleHolder_ViewBinding(SelectedGroupAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.arrow = Utils.findRequiredView(source, com.branoro.mmp2.R.id.arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedGroupAdapter.TitleHolder target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.arrow = null;
  }
}
