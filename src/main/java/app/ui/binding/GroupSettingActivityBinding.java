/*
 * Binds the group settings screen: a CoordinatorLayout root holding a collapsing app bar with a
 * toolbar and title, a header with icon, edit icon, ID and name text, and two included sections
 * exposed as their own binding objects. bind finds ten children by ID in order and stops at the
 * first one absent. The two included sections are found as plain views and passed to the bind
 * method of their binding class, so their children are reached through settingNavLayout and
 * settingOptions rather than directly on this object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.branoro.mmp2.R;

public final class GroupSettingActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout headLayout;

  @NonNull
  public final ImageView icon;

  /**
   * Nested binding for the included section, built from the view with ID setting_nav_layout.
   */
  @NonNull
  public final SettingNavLayoutBinding settingNavLayout;

  /**
   * Nested binding built from the view with ID setting_options.
   */
  @NonNull
  public final SettingOptionsBinding settingOptions;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView idText;

  @NonNull
  public final TextView nameText;

  public GroupSettingActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView editIcon,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ConstraintLayout headLayout,
      @NonNull ImageView icon, @NonNull SettingNavLayoutBinding settingNavLayout,
      @NonNull SettingOptionsBinding settingOptions, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView idText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.editIcon = editIcon;
    this.collapsingToolbar = collapsingToolbar;
    this.headLayout = headLayout;
    this.icon = icon;
    this.settingNavLayout = settingNavLayout;
    this.settingOptions = settingOptions;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.idText = idText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSettingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the view that failed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_icon_edit;
      ImageView editIcon = rootView.findViewById(R.id.btn_icon_edit);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar_layout);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.head_layout;
      ConstraintLayout headLayout = rootView.findViewById(R.id.head_layout);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = rootView.findViewById(R.id.iv_icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.setting_nav_layout;
      // Looked up as a plain View because only its presence is checked here; the typed wrapper
      // comes from SettingNavLayoutBinding.bind on the next line.
      View settingNavLayout = rootView.findViewById(R.id.setting_nav_layout);
      if (settingNavLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything this call throws ends bind before
      // setting_options, the toolbar and the text views are checked.
      SettingNavLayoutBinding binding_settingNavLayout = SettingNavLayoutBinding.bind(settingNavLayout);

      id = R.id.setting_options;
      View settingOptions = rootView.findViewById(R.id.setting_options);
      if (settingOptions == null) {
        break missingId;
      }
      // Same pattern as the nav section: the raw view is found first, then wrapped, and only the
      // wrapper is kept.
      SettingOptionsBinding binding_settingOptions = SettingOptionsBinding.bind(settingOptions);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView idText = rootView.findViewById(R.id.tv_id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(R.id.tv_name);
      if (nameText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; the two nested bindings are passed
      // in place of the raw views they wrap.
      return new GroupSettingActivityBinding((CoordinatorLayout) rootView, appBarLayout, editIcon,
          collapsingToolbar, headLayout, icon, binding_settingNavLayout, binding_settingOptions,
          toolbar, toolbarTitle, idText, nameText);
    }
    // Reports whichever of the ten IDs was assigned last, for example tv_id when only that text
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
