/*
 * Binds ten views of a WebViewFragment by id from a source view into the fragment's fields, and
 * clears them again on unbind. The constructor does every lookup at once and keeps the fragment in
 * target. Unbind nulls each field and the target, so it can succeed only once per binding.
 */
package com.drarezo.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.exmidea.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  public WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view is not of the given class. The layout must therefore hold all of these views before
    // construction.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    // loadingLayout and updateModulePanel are bound as plain View, with no class check.
    target.loadingLayout = Utils.findRequiredView(source, com.branoro.mmp2.R.id.loading_layout, "field 'loadingLayout'");
    target.loadingPb = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.loading_pb, "field 'loadingPb'", ProgressBar.class);
    target.layoutNetWordError = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.layout_network_error, "field 'layoutNetWordError'", LinearLayout.class);
    target.tvFreshen = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.tvFreshen, "field 'tvFreshen'", TextView.class);
    target.loadingTipsText = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.loading_tv, "field 'loadingTipsText'", TextView.class);
    target.updateModulePanel = Utils.findRequiredView(source, com.branoro.mmp2.R.id.update_module_panel, "field 'updateModulePanel'");
    target.processTv = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.process_tv, "field 'processTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, com.branoro.mmp2.R.id.icon_iv, "field 'iconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind finds target already null and throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.progress_bar = null;
    target.loadingLayout = null;
    target.loadingPb = null;
    target.layoutNetWordError = null;
    target.tvFreshen = null;
    target.loadingTipsText = null;
    target.updateModulePanel = null;
    target.processTv = null;
    target.iconIv = null;
  }
}
