/*
 * Binds a web-page screen whose CoordinatorLayout root holds a toolbar with close and overflow
 * icons, a content container, an error panel, loading and progress views, navigation buttons and
 * an update panel. bind resolves thirteen references in a fixed order. Twelve of them are found by
 * ID, and each one that is missing ends the walk, so its ID is named in the exception. The
 * coordinator reference is not looked up; it is the root itself. inflate inflates detached,
 * attaches only on request, and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ModuleWebBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView actionClose;

  @NonNull
  public final ImageView actionOverflow;

  /**
   * Holds the same object as rootView; bind fills both from the root view.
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
  public final LinearLayout navigateButtonGroup;

  @NonNull
  public final TextView processTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout updateModulePanel;

  /**
   * Stores the arguments without checks; the non-null guarantees come only from bind.
   */
  public ModuleWebBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView actionClose,
      @NonNull ImageView actionOverflow, @NonNull CoordinatorLayout coordinator,
      @NonNull RelativeLayout container, @NonNull RelativeLayout error,
      @NonNull ImageView gobackIv, @NonNull ImageView iconIv, @NonNull TextView loadingTv,
      @NonNull LinearLayout navigateButtonGroup, @NonNull TextView processTv,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout updateModulePanel) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.actionOverflow = actionOverflow;
    this.coordinator = coordinator;
    this.container = container;
    this.error = error;
    this.gobackIv = gobackIv;
    this.iconIv = iconIv;
    this.loadingTv = loadingTv;
    this.navigateButtonGroup = navigateButtonGroup;
    this.processTv = processTv;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.updateModulePanel = updateModulePanel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout's own CoordinatorLayout root; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_module_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleWebBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of the block leaves id naming the view that was
    // not found; for example, if the toolbar is absent, the exception names the toolbar ID.
    missingId: {
      id = R.id.action_close;
      ImageView actionClose = (ImageView) rootView.findViewById(id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_overflow;
      ImageView actionOverflow = (ImageView) rootView.findViewById(id);
      if (actionOverflow == null) {
        break missingId;
      }

      // The root is cast without a lookup, so this step cannot break out; a root that is not a
      // CoordinatorLayout throws ClassCastException here, after the two icon lookups.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      // This ID comes from a different generated R class than the other IDs in this method.
      id = com.exmidea.R.id.container;
      RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.error;
      RelativeLayout error = (RelativeLayout) rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      // The back and icon images belong to the error or loading area by their names, but bind only
      // checks that they exist somewhere under the root.
      id = R.id.goback_iv;
      ImageView gobackIv = (ImageView) rootView.findViewById(id);
      if (gobackIv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = (ImageView) rootView.findViewById(id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingTv = (TextView) rootView.findViewById(id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.navigate_button_group;
      LinearLayout navigateButtonGroup = (LinearLayout) rootView.findViewById(id);
      if (navigateButtonGroup == null) {
        break missingId;
      }

      id = R.id.process_tv;
      TextView processTv = (TextView) rootView.findViewById(id);
      if (processTv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.update_module_panel;
      RelativeLayout updateModulePanel = (RelativeLayout) rootView.findViewById(id);
      if (updateModulePanel == null) {
        break missingId;
      }

      // The same root is passed twice, once as rootView and once as coordinator.
      return new ModuleWebBinding((CoordinatorLayout) rootView, actionClose, actionOverflow,
          coordinator, container, error, gobackIv, iconIv, loadingTv, navigateButtonGroup,
          processTv, progressBar, toolbar, updateModulePanel);
    }
    // Reached only through a break, so id is always one of the twelve looked-up IDs and never an
    // unset value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
