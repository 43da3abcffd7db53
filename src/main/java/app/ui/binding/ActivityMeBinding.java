/*
 * Binds the activity_me layout: inflate builds the view tree, and bind finds fourteen required
 * child views by id and stores them, with the LinearLayout root, in final fields. Each of those
 * ids must be present, otherwise bind throws a NullPointerException that names the first id it
 * failed to find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;

/**
 * Views of activity_me.
 */
public final class ActivityMeBinding implements ViewBinding {
  /**
   * The layout's root; getRoot returns it, and bind casts the bound view to LinearLayout to fill
   * it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clAccountLayout;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout mobileLayout;

  @NonNull
  public final LinearLayout qrCodeLayout;

  @NonNull
  public final RecyclerView rvPositions;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final TextView tvEmpStatus;

  @NonNull
  public final TextView tvEmployeeNumber;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvMail;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvUid;

  /**
   * Takes views already found; bind is the path that checks them before calling this.
   */
  public ActivityMeBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clAccountLayout, @NonNull ImageView ivHead, @NonNull LinearLayout mobileLayout, @NonNull LinearLayout qrCodeLayout, @NonNull RecyclerView rvPositions, @NonNull LinearLayout stateLayout, @NonNull TextView tvEmpStatus, @NonNull TextView tvEmployeeNumber, @NonNull TextView tvGender, @NonNull TextView tvMail, @NonNull TextView tvMobile, @NonNull TextView tvName, @NonNull TextView tvState, @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.clAccountLayout = clAccountLayout;
    this.ivHead = ivHead;
    this.mobileLayout = mobileLayout;
    this.qrCodeLayout = qrCodeLayout;
    this.rvPositions = rvPositions;
    this.stateLayout = stateLayout;
    this.tvEmpStatus = tvEmpStatus;
    this.tvEmployeeNumber = tvEmployeeNumber;
    this.tvGender = tvGender;
    this.tvMail = tvMail;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvState = tvState;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView follows, so root gets parent's layout params while
    // bind still sees the inflated root, not the parent; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Labeled block: a missing view breaks out to the error code below it, while success returns
    // from inside.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; if both iv_head and tv_uid
      // were missing, only iv_head would be reported, since it is looked up first.
      id = R.id.clAccountLayout;
      // findViewById searches the whole tree under rootView, rootView included.
      ConstraintLayout clAccountLayout = rootView.findViewById(id);
      if (clAccountLayout == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.mobile_layout;
      LinearLayout mobileLayout = rootView.findViewById(id);
      if (mobileLayout == null) {
        break missingId;
      }

      id = R.id.qr_code_layout;
      LinearLayout qrCodeLayout = rootView.findViewById(id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      id = R.id.rv_positions;
      // Only the RecyclerView itself is found; its adapter and layout manager are left to the
      // caller.
      RecyclerView rvPositions = rootView.findViewById(id);
      if (rvPositions == null) {
        break missingId;
      }

      id = R.id.state_layout;
      LinearLayout stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_emp_status;
      TextView tvEmpStatus = rootView.findViewById(id);
      if (tvEmpStatus == null) {
        break missingId;
      }

      id = R.id.tv_employee_number;
      TextView tvEmployeeNumber = rootView.findViewById(id);
      if (tvEmployeeNumber == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = rootView.findViewById(id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_mail;
      TextView tvMail = rootView.findViewById(id);
      if (tvMail == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = rootView.findViewById(id);
      if (tvMobile == null) {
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

      // Last lookup; passing it means every required id was found.
      id = R.id.tv_uid;
      TextView tvUid = rootView.findViewById(id);
      if (tvUid == null) {
        break missingId;
      }

      // The root is cast only now, so a layout whose root is no LinearLayout throws
      // ClassCastException here, after every id lookup has succeeded.
      return new ActivityMeBinding((LinearLayout) rootView, clAccountLayout, ivHead, mobileLayout, qrCodeLayout, rvPositions, stateLayout, tvEmpStatus, tvEmployeeNumber, tvGender, tvMail, tvMobile, tvName, tvState, tvUid);
    }
    // Reached only through a break; getResourceName gives the full name of the missing id, in the
    // form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, the same type a null view would cause later, but with the
    // missing id named in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
