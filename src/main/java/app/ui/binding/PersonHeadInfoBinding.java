/*
 * Binds the view_person_head_info layout, a LinearLayout root with image, text, emoji-text and
 * container views. bind resolves fourteen child ids one by one and leaves the block on the first
 * null, so the thrown message names that view. It builds the instance only when every lookup
 * succeeds. inflate produces a detached tree, adds it to parent when asked, and always finishes
 * through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.mmp2.R;

public final class PersonHeadInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView actionMore;

  @NonNull
  public final TextView authText;

  @NonNull
  public final FrameLayout qrShareLayout;

  @NonNull
  public final ImageView modifyHeadImage;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final LinearLayout nameLayout;

  /**
   * Field names shorten or reorder the ids; navHeadImage is looked up under nav_head_img and
   * qrShareLayout under fl_qr_share. Map fields to layout entries through bind.
   */
  @NonNull
  public final ImageView navHeadImage;

  @NonNull
  public final TextView navName;

  @NonNull
  public final AppCompatImageView navQrCode;

  @NonNull
  public final ImageView navSex;

  /**
   * This field is typed as EmojiconTextView, so the view under nav_signature must be that class at
   * runtime. A plain TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final EmojiconTextView navSignature;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final LinearLayout personalInfoLayout;

  /**
   * The constructor stores the fourteen views plus the root in the order bind passes them. Several
   * parameters share a type, for example four ImageView slots, so a swapped argument would still
   * compile and point fields at the wrong views.
   */
  public PersonHeadInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView actionMore, @NonNull TextView authText,
      @NonNull FrameLayout qrShareLayout, @NonNull ImageView modifyHeadImage,
      @NonNull ImageView rightArrow, @NonNull LinearLayout nameLayout,
      @NonNull ImageView navHeadImage, @NonNull TextView navName,
      @NonNull AppCompatImageView navQrCode, @NonNull ImageView navSex,
      @NonNull EmojiconTextView navSignature, @NonNull RelativeLayout shareLayout,
      @NonNull RelativeLayout backLayout, @NonNull LinearLayout personalInfoLayout) {
    this.rootView = rootView;
    this.actionMore = actionMore;
    this.authText = authText;
    this.qrShareLayout = qrShareLayout;
    this.modifyHeadImage = modifyHeadImage;
    this.rightArrow = rightArrow;
    this.nameLayout = nameLayout;
    this.navHeadImage = navHeadImage;
    this.navName = navName;
    this.navQrCode = navQrCode;
    this.navSex = navSex;
    this.navSignature = navSignature;
    this.shareLayout = shareLayout;
    this.backLayout = backLayout;
    this.personalInfoLayout = personalInfoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonHeadInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup searches the whole tree under rootView, including rootView itself, and returns
    // the first match. Ids must therefore be unique within this layout for each field to get the
    // intended view.
    missingId: {
      id = R.id.action_more;
      AppCompatImageView actionMore = rootView.findViewById(id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.auth_tv;
      TextView authText = rootView.findViewById(id);
      if (authText == null) {
        break missingId;
      }

      id = R.id.fl_qr_share;
      FrameLayout qrShareLayout = rootView.findViewById(id);
      if (qrShareLayout == null) {
        break missingId;
      }

      id = R.id.img_modify_my_head;
      ImageView modifyHeadImage = rootView.findViewById(id);
      if (modifyHeadImage == null) {
        break missingId;
      }

      id = R.id.img_right_arrow;
      ImageView rightArrow = rootView.findViewById(id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nav_head_img;
      ImageView navHeadImage = rootView.findViewById(id);
      if (navHeadImage == null) {
        break missingId;
      }

      id = R.id.nav_name;
      TextView navName = rootView.findViewById(id);
      if (navName == null) {
        break missingId;
      }

      id = R.id.nav_qr_code;
      AppCompatImageView navQrCode = rootView.findViewById(id);
      if (navQrCode == null) {
        break missingId;
      }

      id = R.id.nav_sex;
      ImageView navSex = rootView.findViewById(id);
      if (navSex == null) {
        break missingId;
      }

      id = R.id.nav_signature;
      EmojiconTextView navSignature = rootView.findViewById(id);
      if (navSignature == null) {
        break missingId;
      }

      id = R.id.share_rl;
      RelativeLayout shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.view_back;
      RelativeLayout backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.view_personal_info;
      LinearLayout personalInfoLayout = rootView.findViewById(id);
      if (personalInfoLayout == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type throws ClassCastException here even
      // though every child was found.
      return new PersonHeadInfoBinding((LinearLayout) rootView, actionMore, authText, qrShareLayout,
          modifyHeadImage, rightArrow, nameLayout, navHeadImage, navName, navQrCode, navSex,
          navSignature, shareLayout, backLayout, personalInfoLayout);
    }
    // id still holds the lookup that failed. Example: with action_more and auth_tv found but
    // fl_qr_share absent, id is R.id.fl_qr_share, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PersonHeadInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonHeadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given, so the returned root stays detached unless
    // attachToParent requests the addView below. A true flag with a null parent fails at that
    // call.
    View root = inflater.inflate(R.layout.view_person_head_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
