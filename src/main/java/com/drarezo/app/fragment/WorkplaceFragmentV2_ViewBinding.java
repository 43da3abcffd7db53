/*
 * Binds the pull-refresh layout, card list, title and more button of a WorkplaceFragmentV2 from a
 * source view, and clears these fields on unbind.
 */
package com.drarezo.app.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkplaceFragmentV2_ViewBinding implements Unbinder {
  public WorkplaceFragmentV2 target;

  @UiThread
  public WorkplaceFragmentV2_ViewBinding(WorkplaceFragmentV2 target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw with the quoted field name.
    // cateTitle and btnMore are plain View without a class check.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'mRecyclerView'", RecyclerView.class);
    target.cateTitle = Utils.findRequiredView(source, R.id.cate_title, "field 'cateTitle'");
    target.btnMore = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkplaceFragmentV2 target = this.target;
    // Only the first unbind succeeds; a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshLayout = null;
    target.mRecyclerView = null;
    target.cateTitle = null;
    target.btnMore = null;
  }
}
