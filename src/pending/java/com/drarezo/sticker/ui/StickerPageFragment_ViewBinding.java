/*
 * Butter Knife view binding for StickerPageFragment: it assigns the recycler view from the
 * inflated layout to the fragment, throwing if the view is missing. unbind clears it once.
 */
package com.drarezo.sticker.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.drarezo.sticker.R;

public class StickerPageFragment_ViewBinding implements Unbinder {
  public StickerPageFragment target;

  @UiThread
  public StickerPageFragment_ViewBinding(StickerPageFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerPageFragment target = this.target;
    // A second unbind throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
