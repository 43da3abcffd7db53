/*
 * Holds typed references to twenty view fields of the fragment_me layout besides its root, eight
 * of them SettingOptionView rows. inflate builds the layout and passes its root to bind. bind
 * checks each child in a fixed order and either returns the filled binding or throws a
 * NullPointerException naming the first missing ID. The root must be a ConstraintLayout and is
 * stored twice, as rootView and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public final class MeFragmentBinding implements ViewBinding {
  /**
   * Top view of fragment_me, cast from the inflated root; bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final ImageButton btnNavigation;

  @NonNull
  public final ImageButton btnQrcode;

  @NonNull
  public final ImageView headerBg;

  @NonNull
  public final ImageView ivSex;

  @NonNull
  public final LinearLayout meLabelContain;

  /**
   * Same object as rootView; bind assigns the root here instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Only found here; no adapter or layout manager is set on it by this binding.
   */
  @NonNull
  public final RecyclerView medalList;

  /**
   * Each of the eight SettingOptionView fields starting here is found in bind by its own option_
   * ID.
   */
  @NonNull
  public final SettingOptionView optionCode;

  @NonNull
  public final SettingOptionView optionFav;

  @NonNull
  public final SettingOptionView optionFeedback;

  @NonNull
  public final SettingOptionView optionInfo;

  @NonNull
  public final SettingOptionView optionInfoHome;

  @NonNull
  public final SettingOptionView optionService;

  @NonNull
  public final SettingOptionView optionSetting;

  @NonNull
  public final SettingOptionView optionWallet;

  @NonNull
  public final FrameLayout topBar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  /**
   * Takes the root and twenty views by position; many share a type, so swapping two arguments of
   * one type still compiles, and the order must match the field list.
   */
  public MeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull FrameLayout avatarFrame, @NonNull ImageButton btnNavigation,
      @NonNull ImageButton btnQrcode, @NonNull ImageView headerBg, @NonNull ImageView ivSex,
      @NonNull LinearLayout meLabelContain, @NonNull ConstraintLayout container,
      @NonNull RecyclerView medalList, @NonNull SettingOptionView optionCode,
      @NonNull SettingOptionView optionFav, @NonNull SettingOptionView optionFeedback,
      @NonNull SettingOptionView optionInfo, @NonNull SettingOptionView optionInfoHome,
      @NonNull SettingOptionView optionService, @NonNull SettingOptionView optionSetting,
      @NonNull SettingOptionView optionWallet, @NonNull FrameLayout topBar,
      @NonNull TextView tvName, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarFrame = avatarFrame;
    this.btnNavigation = btnNavigation;
    this.btnQrcode = btnQrcode;
    this.headerBg = headerBg;
    this.ivSex = ivSex;
    this.meLabelContain = meLabelContain;
    this.container = container;
    this.medalList = medalList;
    this.optionCode = optionCode;
    this.optionFav = optionFav;
    this.optionFeedback = optionFeedback;
    this.optionInfo = optionInfo;
    this.optionInfoHome = optionInfoHome;
    this.optionService = optionService;
    this.optionSetting = optionSetting;
    this.optionWallet = optionWallet;
    this.topBar = topBar;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  /**
   * Returns the root typed as ConstraintLayout rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in the declared order and stop at the first failure: with option_fav and tv_name
    // both missing, id last holds option_fav's ID, so only that one is named.
    missingId: {
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth in the layout.
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_frame;
      FrameLayout avatarFrame = rootView.findViewById(id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.btn_navigation;
      ImageButton btnNavigation = rootView.findViewById(id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.btn_qrcode;
      ImageButton btnQrcode = rootView.findViewById(id);
      if (btnQrcode == null) {
        break missingId;
      }

      id = R.id.header_bg;
      ImageView headerBg = rootView.findViewById(id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.iv_sex;
      ImageView ivSex = rootView.findViewById(id);
      if (ivSex == null) {
        break missingId;
      }

      id = R.id.me_label_contain;
      LinearLayout meLabelContain = rootView.findViewById(id);
      if (meLabelContain == null) {
        break missingId;
      }

      // The cast leaves id unchanged and involves no break, so a root of the wrong type throws
      // ClassCastException here, not the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.medal_list;
      RecyclerView medalList = rootView.findViewById(id);
      if (medalList == null) {
        break missingId;
      }

      id = R.id.option_code;
      SettingOptionView optionCode = rootView.findViewById(id);
      if (optionCode == null) {
        break missingId;
      }

      id = R.id.option_fav;
      SettingOptionView optionFav = rootView.findViewById(id);
      if (optionFav == null) {
        break missingId;
      }

      id = R.id.option_feedback;
      SettingOptionView optionFeedback = rootView.findViewById(id);
      if (optionFeedback == null) {
        break missingId;
      }

      id = R.id.option_info;
      SettingOptionView optionInfo = rootView.findViewById(id);
      if (optionInfo == null) {
        break missingId;
      }

      id = R.id.option_info_home;
      SettingOptionView optionInfoHome = rootView.findViewById(id);
      if (optionInfoHome == null) {
        break missingId;
      }

      id = R.id.option_service;
      SettingOptionView optionService = rootView.findViewById(id);
      if (optionService == null) {
        break missingId;
      }

      id = R.id.option_setting;
      SettingOptionView optionSetting = rootView.findViewById(id);
      if (optionSetting == null) {
        break missingId;
      }

      id = R.id.option_wallet;
      SettingOptionView optionWallet = rootView.findViewById(id);
      if (optionWallet == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = rootView.findViewById(id);
      if (tvState == null) {
        break missingId;
      }

      // rootView is cast again here; both casts see the same object, so container and rootView end
      // up identical.
      return new MeFragmentBinding((ConstraintLayout) rootView, avatar, avatarFrame, btnNavigation,
          btnQrcode, headerBg, ivSex, meLabelContain, container, medalList, optionCode, optionFav,
          optionFeedback, optionInfo, optionInfoHome, optionService, optionSetting, optionWallet,
          topBar, tvName, tvState);
    }
    // getResourceName turns the int ID into its full package:type/name string, which is appended
    // to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
