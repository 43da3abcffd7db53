/*
 * Finds the content RecyclerView in a view tree and stores it in CardEditActivity's field, and
 * unbind sets that field back to null.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.exmidea.R;

import butterknife.internal.Utils;

public class CardEditActivity_ViewBinding implements Unbinder {
  public CardEditActivity target;

  @UiThread
  public CardEditActivity_ViewBinding(CardEditActivity target) {
    // The decor view is the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardEditActivity_ViewBinding(CardEditActivity target, View source) {
    this.target = target;

    // Throws, naming the field, when no RecyclerView with this id is found under source.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardEditActivity target = this.target;
    // target is cleared on the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
