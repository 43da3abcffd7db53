/*
 * Binds a web fragment layout whose CoordinatorLayout root holds a content container, an error
 * panel with back and icon images, loading and progress text, a progress bar and an update panel.
 * bind first takes the root as the coordinator, then finds eight children by ID in a fixed order,
 * and stops at the first one missing. The exception names that child's ID by resource name.
 * inflate inflates detached, attaches only on request, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class WebviewFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * The same object as rootView, because bind takes it from the root rather than from a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout error;

  @NonNull
  public final ImageView gobackIv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final TextView processTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout updateModulePanel;

  /**
   * Stores the arguments without checks; a binding built directly with nulls would break the
   * non-null promise the annotations make.
   */
  public WebviewFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull RelativeLayout container,
      @NonNull RelativeLayout error, @NonNull ImageView gobackIv, @NonNull ImageView iconIv,
      @NonNull TextView loadingTv, @NonNull TextView processTv, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout updateModulePanel) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.container = container;
    this.error = error;
    this.gobackIv = gobackIv;
    this.iconIv = iconIv;
    this.loadingTv = loadingTv;
    this.processTv = processTv;
    this.progressBar = progressBar;
    this.updateModulePanel = updateModulePanel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout ID is taken from a different generated R class than the imported one, which here
    // supplies only the container ID.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_app_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before id is ever assigned, so this step cannot break out; a root of
      // another type throws ClassCastException instead.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      // The only ID in this method taken from the imported R class; every ID after it comes from
      // the other one.
      id = R.id.container;
      RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // From here each lookup follows the same pattern: set id, find the view, and break if it is
      // null, so the order of these blocks decides which missing view is reported.
      id = com.branoro.mmp2.R.id.error;
      RelativeLayout error = (RelativeLayout) rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.goback_iv;
      ImageView gobackIv = (ImageView) rootView.findViewById(id);
      if (gobackIv == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.icon_iv;
      ImageView iconIv = (ImageView) rootView.findViewById(id);
      if (iconIv == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.loading_tv;
      TextView loadingTv = (TextView) rootView.findViewById(id);
      if (loadingTv == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.process_tv;
      TextView processTv = (TextView) rootView.findViewById(id);
      if (processTv == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.update_module_panel;
      RelativeLayout updateModulePanel = (RelativeLayout) rootView.findViewById(id);
      if (updateModulePanel == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and as coordinator.
      return new WebviewFragmentBinding((CoordinatorLayout) rootView, coordinator, container, error,
          gobackIv, iconIv, loadingTv, processTv, progressBar, updateModulePanel);
    }
    // id has been assigned on every path that reaches here, since the only breaks come after
    // assignments. For example, a missing progress bar yields a message ending in that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
