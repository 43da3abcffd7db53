/*
 * Finds the content RecyclerView in a view tree and stores it in CardEditActivityV3's field, and
 * unbind clears that field again.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.exmidea.R;

import butterknife.internal.Utils;

public class CardEditActivityV3_ViewBinding implements Unbinder {
  public CardEditActivityV3 target;

  @UiThread
  public CardEditActivityV3_ViewBinding(CardEditActivityV3 target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardEditActivityV3_ViewBinding(CardEditActivityV3 target, View source) {
    this.target = target;

    // Fails with an exception naming the field if source has no RecyclerView with this id.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardEditActivityV3 target = this.target;
    // Unbinding a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
