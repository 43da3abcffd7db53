/*
 * Binds the p_contacts_header_view_activity_vcard layout, whose ConstraintLayout root contains
 * fifteen child views found by ID. They are image views, text views, linear and relative layouts,
 * a nested ConstraintLayout, a RecyclerView and a plain View. inflate builds the tree, optionally
 * attaches it and passes it to bind. bind resolves the fifteen IDs in a fixed order, and the
 * constructor only stores the root and the results, so every field of an instance from bind refers
 * to a view in that one tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class VcardHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardLabelContain;

  @NonNull
  public final RelativeLayout contactLabel;

  /**
   * Typed as plain View, so any view class under the divider ID is accepted and this lookup cannot
   * raise ClassCastException.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout homeLabelLl;

  @NonNull
  public final ImageView imgVcardRemarks;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivProfilePicture;

  @NonNull
  public final TextView labelLoadingTv;

  @NonNull
  public final TextView mcTextVcardRemarks;

  /**
   * A ConstraintLayout nested inside the root and found by ID, unlike rootView, which is the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout mcVcardRemarksContainer;

  @NonNull
  public final RecyclerView medalList;

  @NonNull
  public final TextView signature;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView vcardRemarksIcon;

  @NonNull
  public final TextView vcardRemarksLabel;

  public VcardHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardLabelContain, @NonNull RelativeLayout contactLabel,
      @NonNull View divider, @NonNull LinearLayout homeLabelLl, @NonNull ImageView imgVcardRemarks,
      @NonNull ImageView ivGender, @NonNull ImageView ivProfilePicture,
      @NonNull TextView labelLoadingTv, @NonNull TextView mcTextVcardRemarks,
      @NonNull ConstraintLayout mcVcardRemarksContainer, @NonNull RecyclerView medalList,
      @NonNull TextView signature, @NonNull TextView tvName, @NonNull ImageView vcardRemarksIcon,
      @NonNull TextView vcardRemarksLabel) {
    this.rootView = rootView;
    this.cardLabelContain = cardLabelContain;
    this.contactLabel = contactLabel;
    this.divider = divider;
    this.homeLabelLl = homeLabelLl;
    this.imgVcardRemarks = imgVcardRemarks;
    this.ivGender = ivGender;
    this.ivProfilePicture = ivProfilePicture;
    this.labelLoadingTv = labelLoadingTv;
    this.mcTextVcardRemarks = mcTextVcardRemarks;
    this.mcVcardRemarksContainer = mcVcardRemarksContainer;
    this.medalList = medalList;
    this.signature = signature;
    this.tvName = tvName;
    this.vcardRemarksIcon = vcardRemarksIcon;
    this.vcardRemarksLabel = vcardRemarksLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses attachToParent false, so parent supplies only layout parameters and the
   * returned view is the layout root. addView then attaches it on request and throws
   * NullPointerException when parent is null.
   */
  @NonNull
  public static VcardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_contacts_header_view_activity_vcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcardHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break after any failed lookup carries
    // the right ID to the error path. For example, if medal_list is absent, ten lookups succeed,
    // id is R.id.medal_list, and later IDs such as signature are never checked.
    missingId: {
      id = R.id.card_label_contain;
      LinearLayout cardLabelContain = rootView.findViewById(id);
      if (cardLabelContain == null) {
        break missingId;
      }

      id = R.id.contact_label;
      RelativeLayout contactLabel = rootView.findViewById(id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.home_label_ll;
      LinearLayout homeLabelLl = rootView.findViewById(id);
      if (homeLabelLl == null) {
        break missingId;
      }

      id = R.id.img_vcard_remarks;
      ImageView imgVcardRemarks = rootView.findViewById(id);
      if (imgVcardRemarks == null) {
        break missingId;
      }

      id = R.id.iv_gender;
      ImageView ivGender = rootView.findViewById(id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.iv_profile_picture;
      ImageView ivProfilePicture = rootView.findViewById(id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.label_loading_tv;
      TextView labelLoadingTv = rootView.findViewById(id);
      if (labelLoadingTv == null) {
        break missingId;
      }

      id = R.id.mc_text_vcard_remarks;
      TextView mcTextVcardRemarks = rootView.findViewById(id);
      if (mcTextVcardRemarks == null) {
        break missingId;
      }

      id = R.id.mc_vcard_remarks_container;
      ConstraintLayout mcVcardRemarksContainer = rootView.findViewById(id);
      if (mcVcardRemarksContainer == null) {
        break missingId;
      }

      id = R.id.medal_list;
      RecyclerView medalList = rootView.findViewById(id);
      if (medalList == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = rootView.findViewById(id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vcard_remarks_icon;
      ImageView vcardRemarksIcon = rootView.findViewById(id);
      if (vcardRemarksIcon == null) {
        break missingId;
      }

      id = R.id.vcard_remarks_label;
      TextView vcardRemarksLabel = rootView.findViewById(id);
      if (vcardRemarksLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fifteen lookups pass, so a root of
      // another type throws ClassCastException here.
      return new VcardHeaderBinding((ConstraintLayout) rootView, cardLabelContain, contactLabel,
          divider, homeLabelLl, imgVcardRemarks, ivGender, ivProfilePicture, labelLoadingTv,
          mcTextVcardRemarks, mcVcardRemarksContainer, medalList, signature, tvName,
          vcardRemarksIcon, vcardRemarksLabel);
    }
    // getResourceName converts the numeric ID into its full resource name for the message. It
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
