/*
 * Binds AppStoreFragment's refresh layout, list and empty view to its fields and clears them on
 * unbind. ButterKnife.bind in AppStoreFragment.onCreateView returns this binding as an Unbinder,
 * and onDestroyView calls unbind on it.
 */
package com.drarezo.app.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class AppStoreFragment_ViewBinding implements Unbinder {
  public AppStoreFragment target;

  @UiThread
  public AppStoreFragment_ViewBinding(AppStoreFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // This id comes from a different R class than the other two. As a plain View, only its
    // presence is checked.
    target.emptyLayout = Utils.findRequiredView(source, com.exmidea.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreFragment target = this.target;
    // The fragment nulls its Unbinder after calling it, which avoids reaching this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.emptyLayout = null;
  }
}
