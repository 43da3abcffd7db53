/*
 * Binds two views of an OrganizationFragment when constructed and clears them on unbind. The
 * constructor finds the list and the search view inside the source view and stores them in the
 * target's fields. unbind nulls those fields and the held target.
 */
package com.drarezo.contacts.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McSearchView;
import com.branoro.mmp2.R;

public class OrganizationFragment_ViewBinding implements Unbinder {
  public OrganizationFragment target;

  @UiThread
  public OrganizationFragment_ViewBinding(OrganizationFragment target, View source) {
    this.target = target;

    target.orgList = Utils.findRequiredViewAsType(source, R.id.org_list, "field 'orgList'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, com.exmidea.R.id.search, "field 'searchView'", McSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgList = null;
    target.searchView = null;
  }
}
