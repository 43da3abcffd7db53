/*
 * Binds the activity's two lists and its cancel and ok views from the decor view or from a given
 * root. The required-view lookups fail when a view is missing. unbind clears the same four fields.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.branoro.mmp2.R;

import butterknife.internal.Utils;

public class V5AppStoreActivity_ViewBinding implements Unbinder {
  public V5AppStoreActivity target;

  @UiThread
  public V5AppStoreActivity_ViewBinding(V5AppStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V5AppStoreActivity_ViewBinding(V5AppStoreActivity target, View source) {
    this.target = target;

    target.favList = Utils.findRequiredViewAsType(source, R.id.fav_list, "field 'favList'", RecyclerView.class);
    target.allList = Utils.findRequiredViewAsType(source, R.id.all_list, "field 'allList'", RecyclerView.class);
    target.cancel = Utils.findRequiredView(source, com.exmidea.R.id.cancel, "field 'cancel'");
    target.ok = Utils.findRequiredView(source, com.exmidea.R.id.ok, "field 'ok'");
  }

  @Override
  @CallSuper
  public void unbind() {
    V5AppStoreActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favList = null;
    target.allList = null;
    target.cancel = null;
    target.ok = null;
  }
}
