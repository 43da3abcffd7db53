/*
 * Binds p_start_login_bottom, a RelativeLayout root with two icons, a language row and three text
 * views for the language, the version and a setting entry. inflate builds the tree detached, adds
 * it to parent only when attachToParent is true, and passes it to bind. bind looks up six ids in
 * order, breaks out at the first one that is missing, and casts the root only after all of them
 * are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class StartLoginBottomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found by R.id.imageView2.
   */
  @NonNull
  public final ImageView leftIcon;

  /**
   * Found by R.id.imageView3.
   */
  @NonNull
  public final ImageView rightIcon;

  /**
   * The container found by R.id.layout_language; the text inside it is languageText, found by
   * R.id.login_language.
   */
  @NonNull
  public final LinearLayout languageLayout;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final TextView versionText;

  /**
   * Found by R.id.poc_setting.
   */
  @NonNull
  public final TextView pocSettingText;

  public StartLoginBottomBinding(@NonNull RelativeLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull LinearLayout languageLayout,
      @NonNull TextView languageText, @NonNull TextView versionText,
      @NonNull TextView pocSettingText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.languageLayout = languageLayout;
    this.languageText = languageText;
    this.versionText = versionText;
    this.pocSettingText = pocSettingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartLoginBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartLoginBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned while parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.p_start_login_bottom, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartLoginBottomBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      // Field names differ from id names, so an error message naming imageView2 refers to
      // leftIcon, and one naming imageView3 refers to rightIcon.
      id = R.id.imageView2;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.layout_language;
      LinearLayout languageLayout = rootView.findViewById(id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.login_language;
      TextView languageText = rootView.findViewById(id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.login_version;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.poc_setting;
      TextView pocSettingText = rootView.findViewById(id);
      if (pocSettingText == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed and throws ClassCastException if the root
      // is not a RelativeLayout.
      return new StartLoginBottomBinding((RelativeLayout) rootView, leftIcon, rightIcon,
          languageLayout, languageText, versionText, pocSettingText);
    }
    // For example, if only poc_setting is absent, the five earlier lookups succeed and the message
    // names poc_setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
