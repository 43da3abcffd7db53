/*
 * Butter Knife view binding for StickerDownloadFragment: the constructor finds the icon, the name
 * text and the progress button in the inflated view and assigns them to the fragment's fields,
 * throwing if any view is missing or has the wrong type. unbind clears those fields again.
 */
package com.drarezo.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.drarezo.sticker.R;

public class StickerDownloadFragment_ViewBinding implements Unbinder {
  public StickerDownloadFragment target;

  @UiThread
  public StickerDownloadFragment_ViewBinding(StickerDownloadFragment target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.packageName = Utils.findRequiredViewAsType(source, R.id.text1, "field 'packageName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", StickerProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerDownloadFragment target = this.target;
    // unbind may run only once; the binding drops its target first, so a second call throws
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.packageName = null;
    target.progressBar = null;
  }
}
