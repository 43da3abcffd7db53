package com.drarezo.me.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * V5MeFragment binds its views through MeFragmentBinding, so there is nothing to bind here; it is
 * the base of its subclasses' bindings.
 */
public class V5MeFragment_ViewBinding implements Unbinder {
  public V5MeFragment target;

  @UiThread
  public V5MeFragment_ViewBinding(V5MeFragment target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
