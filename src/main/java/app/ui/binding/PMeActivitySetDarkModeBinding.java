/*
 * Holds the six child views of p_me_activity_set_dark_mode found under a LinearLayout root: two
 * check images, two RelativeLayout rows, a LinearLayout and a SwitchCompat. inflate builds the
 * view tree and hands its root to bind. bind looks each view up by ID, throws naming the first one
 * absent, and otherwise passes them all to the constructor.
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

/**
 * Views of p_me_activity_set_dark_mode.
 */
public final class PMeActivitySetDarkModeBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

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

  /**
   * Public, so code can also build the binding from views it already holds, skipping the lookups
   * and the missing-view check in bind.
   */
  public PMeActivitySetDarkModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheckCommon, @NonNull ImageView ivCheckDark, @NonNull RelativeLayout layoutCommon, @NonNull RelativeLayout layoutDark, @NonNull LinearLayout layoutNotSys, @NonNull SwitchCompat settingOptionSwitch) {
    this.rootView = rootView;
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
    return rootView;
  }

  @NonNull
  public static PMeActivitySetDarkModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMeActivitySetDarkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens through addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.p_me_activity_set_dark_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMeActivitySetDarkModeBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the return and leaves id at the failed lookup for the
    // exception message.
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

      id = R.id.layout_not_sys;
      LinearLayout layoutNotSys = rootView.findViewById(id);
      if (layoutNotSys == null) {
        break missingId;
      }

      id = R.id.setting_option_switch;
      // A view under this ID that is not a SwitchCompat fails with ClassCastException, not with
      // the missing-view exception.
      SwitchCompat settingOptionSwitch = rootView.findViewById(id);
      if (settingOptionSwitch == null) {
        break missingId;
      }

      // rootView is cast without a check, so the layout root must be a LinearLayout.
      return new PMeActivitySetDarkModeBinding((LinearLayout) rootView, ivCheckCommon, ivCheckDark, layoutCommon, layoutDark, layoutNotSys, settingOptionSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
