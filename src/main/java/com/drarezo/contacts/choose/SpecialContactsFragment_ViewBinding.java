/*
 * Finds the fragment's contactsList and empty_layout in source by id and assigns them to the
 * target; the lookup fails if a view is missing or has another type. unbind nulls both fields and
 * the target.
 */
package com.drarezo.contacts.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.mmp2.R;

public class SpecialContactsFragment_ViewBinding implements Unbinder {
  public SpecialContactsFragment target;

  @UiThread
  public SpecialContactsFragment_ViewBinding(SpecialContactsFragment target, View source) {
    this.target = target;

    target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'", RecyclerView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, com.exmidea.R.id.empty_layout, "field 'empty_layout'", McEmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialContactsFragment target = this.target;
    // target is cleared first, so a second unbind finds it null and throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsList = null;
    target.empty_layout = null;
  }
}
