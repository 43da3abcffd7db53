/*
 * Connects the content field of AppBytesActivity to its TextView, searching the window's decor
 * view when no source view is given, and clears that field again on unbind.
 */
package com.drarezo.me.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.exmidea.R;

public class AppBytesActivity_ViewBinding implements Unbinder {
  public AppBytesActivity target;

  @UiThread
  public AppBytesActivity_ViewBinding(AppBytesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppBytesActivity_ViewBinding(AppBytesActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBytesActivity target = this.target;
    // unbind works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
