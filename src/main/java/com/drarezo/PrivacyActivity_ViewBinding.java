/*
 * Binds PrivacyActivity's four annotated view fields by finding their ids under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity's decor view as that
 * root, and unbind may be called only once.
 */
package com.drarezo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  public PrivacyActivity target;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or of another type, so a layout lacking
    // any of these four views fails here rather than later.
    target.webviewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'webviewContainer'", FrameLayout.class);
    target.ll_btn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'll_btn'", LinearLayout.class);
    target.tvDisagree = Utils.findRequiredViewAsType(source, R.id.tvDisagree, "field 'tvDisagree'", TextView.class);
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tvAgree, "field 'tvAgree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewContainer = null;
    target.ll_btn = null;
    target.tvDisagree = null;
    target.tvAgree = null;
  }
}
