/*
 * Connects four views of the contacts layout to fields of ContactsFragment and clears them again
 * on unbind. The constructor looks up each view by id in source and assigns it to its field.
 * Unbind may run once only: it nulls its target reference first and then each of the four fields.
 */
package com.drarezo.contacts.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  public ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // Each lookup is required and throws if the id is absent; titleLayout uses findRequiredView
    // and stays a plain View with no type check.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'moreBtn'", AppCompatImageButton.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshLayout = null;
    target.mRecyclerView = null;
    target.moreBtn = null;
    target.titleLayout = null;
  }
}
