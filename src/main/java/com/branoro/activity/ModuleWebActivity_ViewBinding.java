/*
 * Looks up ModuleWebActivity's bound views under a given root, writes them into the activity's
 * fields, and clears those fields again in unbind.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.mmp2.R;

/** Wires ModuleWebActivity's bound views, and undoes it in unbind. */
public class ModuleWebActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; it also guards against a second unbind.
   */
  private ModuleWebActivity target;

  @UiThread
  public ModuleWebActivity_ViewBinding(ModuleWebActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModuleWebActivity_ViewBinding(final ModuleWebActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given type, and
    // the message names the field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // This id comes from a different R class than the other lookups.
    target.container = Utils.findRequiredViewAsType(source, com.exmidea.R.id.container, "field 'container'", RelativeLayout.class);
    target.goBackButton = Utils.findRequiredViewAsType(source, R.id.goback_iv, "field 'goBackButton'", ImageView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'error'", View.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", CoordinatorLayout.class);
    target.updateModulePanel = Utils.findRequiredViewAsType(source, R.id.update_module_panel, "field 'updateModulePanel'", View.class);
    target.loadingTipsText = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loadingTipsText'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.processTv = Utils.findRequiredViewAsType(source, R.id.process_tv, "field 'processTv'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error, "field 'errorLayout'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleWebActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer keeps the activity
    // reachable.
    this.target = null;

    target.progressBar = null;
    target.container = null;
    target.goBackButton = null;
    target.error = null;
    target.backgroundLayout = null;
    target.updateModulePanel = null;
    target.loadingTipsText = null;
    target.iconIv = null;
    target.processTv = null;
    target.errorLayout = null;
  }
}
