/*
 * Binds setting_nav_layout, a LinearLayout root with five TextViews, and keeps them as final
 * fields. inflate builds the tree and hands the root to bind. bind finds the five views in turn
 * and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;

/**
 * Binding for setting_nav_layout, the row of group shortcuts (notices, files, pictures, videos) on the group settings screen.
 */
public final class SettingNavLayoutBinding implements ViewBinding {
  /**
   * Private, so it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cocoCreateOption;

  @NonNull
  public final TextView fileOption;

  @NonNull
  public final TextView noticeOption;

  @NonNull
  public final TextView pictureOption;

  @NonNull
  public final TextView videoOption;

  /**
   * Private, so every instance comes from bind with all five views present.
   */
  private SettingNavLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView cocoCreateOption, @NonNull TextView fileOption, @NonNull TextView noticeOption, @NonNull TextView pictureOption, @NonNull TextView videoOption) {
    this.rootView = rootView;
    this.cocoCreateOption = cocoCreateOption;
    this.fileOption = fileOption;
    this.noticeOption = noticeOption;
    this.pictureOption = pictureOption;
    this.videoOption = videoOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingNavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingNavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment is the separate addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.setting_nav_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingNavLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order coco_create_option, file_option, notice_option, picture_option,
    // video_option. For example, with only picture_option missing, the first three succeed and id
    // becomes R.id.picture_option. The message then names it, and video_option is never looked up.
    missingId: {
      id = R.id.coco_create_option;
      TextView cocoCreateOption = rootView.findViewById(id);
      if (cocoCreateOption == null) {
        break missingId;
      }

      id = R.id.file_option;
      TextView fileOption = rootView.findViewById(id);
      if (fileOption == null) {
        break missingId;
      }

      id = R.id.notice_option;
      TextView noticeOption = rootView.findViewById(id);
      if (noticeOption == null) {
        break missingId;
      }

      id = R.id.picture_option;
      TextView pictureOption = rootView.findViewById(id);
      if (pictureOption == null) {
        break missingId;
      }

      id = R.id.video_option;
      TextView videoOption = rootView.findViewById(id);
      if (videoOption == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new SettingNavLayoutBinding((LinearLayout) rootView, cocoCreateOption, fileOption, noticeOption, pictureOption, videoOption);
    }
    // Reached only by a break, so id is the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
