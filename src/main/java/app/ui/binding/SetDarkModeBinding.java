/*
 * Inflates a LinearLayout-rooted layout and binds six required views: two check ImageViews, two
 * RelativeLayout rows, a nested LinearLayout and a SwitchCompat. Either inflate overload produces
 * a view that bind then checks id by id. bind throws a NullPointerException with the resource name
 * of the first view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SetDarkModeBinding implements ViewBinding {
  /**
   * LinearLayout root. layoutNotSys is a separate LinearLayout found by id inside it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivCheckCommon;

  @NonNull
  public final ImageView ivCheckDark;

  @NonNull
  public final RelativeLayout layoutCommon;

  @NonNull
  public final RelativeLayout layoutDark;

  @NonNull
  public final LinearLayout layoutNotSys;

  @NonNull
  public final SwitchCompat settingOptionSwitch;

  public SetDarkModeBinding(@NonNull LinearLayout root, @NonNull ImageView ivCheckCommon,
      @NonNull ImageView ivCheckDark, @NonNull RelativeLayout layoutCommon,
      @NonNull RelativeLayout layoutDark, @NonNull LinearLayout layoutNotSys,
      @NonNull SwitchCompat settingOptionSwitch) {
    this.root = root;
    this.ivCheckCommon = ivCheckCommon;
    this.ivCheckDark = ivCheckDark;
    this.layoutCommon = layoutCommon;
    this.layoutDark = layoutDark;
    this.layoutNotSys = layoutNotSys;
    this.settingOptionSwitch = settingOptionSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetDarkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetDarkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here. The view is attached below only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.p_me_activity_set_dark_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetDarkModeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_check_common;
      ImageView ivCheckCommon = rootView.findViewById(id);
      if (ivCheckCommon == null) {
        break missingId;
      }

      id = R.id.iv_check_dark;
      ImageView ivCheckDark = rootView.findViewById(id);
      if (ivCheckDark == null) {
        break missingId;
      }

      id = R.id.layout_common;
      RelativeLayout layoutCommon = rootView.findViewById(id);
      if (layoutCommon == null) {
        break missingId;
      }

      id = R.id.layout_dark;
      RelativeLayout layoutDark = rootView.findViewById(id);
      if (layoutDark == null) {
        break missingId;
      }

      // Typed as LinearLayout, so the view with this id must be one, or the assignment throws
      // ClassCastException.
      id = R.id.layout_not_sys;
      LinearLayout layoutNotSys = rootView.findViewById(id);
      if (layoutNotSys == null) {
        break missingId;
      }

      // Sixth and last check, so a missing switch is reported only after the five earlier views
      // were found.
      id = R.id.setting_option_switch;
      SwitchCompat settingOptionSwitch = rootView.findViewById(id);
      if (settingOptionSwitch == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException for any other root type.
      return new SetDarkModeBinding((LinearLayout) rootView, ivCheckCommon, ivCheckDark,
          layoutCommon, layoutDark, layoutNotSys, settingOptionSwitch);
    }
    // For example, with layout_dark absent, the block exits after four lookups and the message
    // names layout_dark. The later layout_not_sys and setting_option_switch are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
