/*
 * Binds the settings screen layout: a ScrollView root holding twelve SettingOptionView rows and
 * one McButton. The fields are public final and set once in the constructor, so a binding keeps
 * pointing at the tree it was made from. inflate creates that tree and hands it to bind. bind also
 * accepts a tree inflated elsewhere, provided its root is a ScrollView and every id below is
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final SettingOptionView about;

  @NonNull
  public final SettingOptionView account;

  @NonNull
  public final SettingOptionView callReminder;

  @NonNull
  public final SettingOptionView clearAllMessage;

  @NonNull
  public final SettingOptionView clearCache;

  @NonNull
  public final SettingOptionView dark;

  @NonNull
  public final SettingOptionView fontScale;

  @NonNull
  public final SettingOptionView language;

  /**
   * The only field that is not a SettingOptionView. findViewById's generic result is cast on
   * assignment in bind, so a view with this id of another type throws ClassCastException there
   * rather than returning null.
   */
  @NonNull
  public final McButton logout;

  @NonNull
  public final SettingOptionView mailConfig;

  @NonNull
  public final SettingOptionView navFeedback;

  @NonNull
  public final SettingOptionView newMessage;

  @NonNull
  public final SettingOptionView screenShot;

  /**
   * Stores the views exactly as given and does no null checks of its own. bind is the path that
   * ensures every argument is a found view.
   */
  public ActivitySettingBinding(@NonNull ScrollView root, @NonNull SettingOptionView about,
      @NonNull SettingOptionView account, @NonNull SettingOptionView callReminder,
      @NonNull SettingOptionView clearAllMessage, @NonNull SettingOptionView clearCache,
      @NonNull SettingOptionView dark, @NonNull SettingOptionView fontScale,
      @NonNull SettingOptionView language, @NonNull McButton logout,
      @NonNull SettingOptionView mailConfig, @NonNull SettingOptionView navFeedback,
      @NonNull SettingOptionView newMessage, @NonNull SettingOptionView screenShot) {
    this.root = root;
    this.about = about;
    this.account = account;
    this.callReminder = callReminder;
    this.clearAllMessage = clearAllMessage;
    this.clearCache = clearCache;
    this.dark = dark;
    this.fontScale = fontScale;
    this.language = language;
    this.logout = logout;
    this.mailConfig = mailConfig;
    this.navFeedback = navFeedback;
    this.newMessage = newMessage;
    this.screenShot = screenShot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is added only when attachToParent is true. In
    // that case parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups run in the order below and stop at the first null. If both dark and
    // logout were missing, only dark would be reported, since it is checked first.
    missingId: {
      id = R.id.about;
      SettingOptionView about = rootView.findViewById(R.id.about);
      if (about == null) {
        break missingId;
      }

      id = R.id.account;
      SettingOptionView account = rootView.findViewById(R.id.account);
      if (account == null) {
        break missingId;
      }

      id = R.id.call_reminder;
      SettingOptionView callReminder = rootView.findViewById(R.id.call_reminder);
      if (callReminder == null) {
        break missingId;
      }

      id = R.id.clear_all_message;
      SettingOptionView clearAllMessage = rootView.findViewById(R.id.clear_all_message);
      if (clearAllMessage == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      SettingOptionView clearCache = rootView.findViewById(R.id.clear_cache);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.dark;
      SettingOptionView dark = rootView.findViewById(R.id.dark);
      if (dark == null) {
        break missingId;
      }

      id = R.id.font_scale;
      SettingOptionView fontScale = rootView.findViewById(R.id.font_scale);
      if (fontScale == null) {
        break missingId;
      }

      id = R.id.language;
      SettingOptionView language = rootView.findViewById(R.id.language);
      if (language == null) {
        break missingId;
      }

      id = R.id.logout;
      McButton logout = rootView.findViewById(R.id.logout);
      if (logout == null) {
        break missingId;
      }

      id = R.id.mail_config;
      SettingOptionView mailConfig = rootView.findViewById(R.id.mail_config);
      if (mailConfig == null) {
        break missingId;
      }

      id = R.id.nav_feedback;
      SettingOptionView navFeedback = rootView.findViewById(R.id.nav_feedback);
      if (navFeedback == null) {
        break missingId;
      }

      id = R.id.new_message;
      SettingOptionView newMessage = rootView.findViewById(R.id.new_message);
      if (newMessage == null) {
        break missingId;
      }

      // Unlike the other ids this one is camel case, so the layout must declare this exact id name
      // for the lookup to succeed.
      id = R.id.screenShot;
      SettingOptionView screenShot = rootView.findViewById(R.id.screenShot);
      if (screenShot == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ScrollView; a different root throws
      // ClassCastException even when every child was found.
      return new ActivitySettingBinding((ScrollView) rootView, about, account, callReminder,
          clearAllMessage, clearCache, dark, fontScale, language, logout, mailConfig, navFeedback,
          newMessage, screenShot);
    }
    // getResourceName turns the id into its full package:type/entry form, so a missing about row
    // yields a message ending in id/about. It throws Resources.NotFoundException if the id is
    // unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
