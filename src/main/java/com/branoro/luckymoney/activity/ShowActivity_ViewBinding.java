/*
 * Binds the views of ShowActivity to its fields and later clears them; ButterKnife.bind(activity)
 * finds this class by its name. The one-argument constructor searches from the window's decor
 * view. Each field is filled by findRequiredViewAsType, which throws when a view is missing or has
 * the wrong type. unbind nulls the same eleven fields so the activity keeps no view references
 * afterwards.
 */
package com.branoro.luckymoney.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.luckymoney.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ShowActivity_ViewBinding implements Unbinder {
  public ShowActivity target;

  @UiThread
  public ShowActivity_ViewBinding(ShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowActivity_ViewBinding(ShowActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when a lookup fails.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", McEmptyLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.lm_show_who, "field 'avatar'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.lm_show_name, "field 'nameTv'", TextView.class);
    target.greetingTv = Utils.findRequiredViewAsType(source, R.id.lm_show_greeting, "field 'greetingTv'", TextView.class);
    target.targetTv = Utils.findRequiredViewAsType(source, R.id.lm_show_dir_names, "field 'targetTv'", TextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.lm_show_mySplitAmount, "field 'amountTv'", TextView.class);
    target.toChangeBtn = Utils.findRequiredViewAsType(source, R.id.lm_show_tochange, "field 'toChangeBtn'", TextView.class);
    target.sorryTv = Utils.findRequiredViewAsType(source, R.id.lm_show_sorry, "field 'sorryTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.lm_show_status, "field 'statusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field that the constructor set, in the same order.
    target.emptyLayout = null;
    target.refreshLayout = null;
    target.listView = null;
    target.avatar = null;
    target.nameTv = null;
    target.greetingTv = null;
    target.targetTv = null;
    target.amountTv = null;
    target.toChangeBtn = null;
    target.sorryTv = null;
    target.statusTv = null;
  }
}
