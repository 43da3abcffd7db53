/*
 * Binds the group QR code screen, a FrameLayout root holding an icon, a name, the QR ImageView, a
 * ConstraintLayout area, save and share McButtons and a LinearLayout. Both inflate overloads end
 * in bind, which checks the seven children in a fixed order and throws a NullPointerException
 * naming the first missing id. Each resource reference carries its full com.branoro.mmp2.R path;
 * the short name would resolve against butterknife.R instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import butterknife.R;

import com.drarezo.widget.McButton;

public final class GroupQrcodeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final ConstraintLayout qrcodeArea;

  @NonNull
  public final McButton saveButton;

  @NonNull
  public final McButton shareButton;

  @NonNull
  public final LinearLayout viewQrCode;

  /**
   * Stores the views as given. bind passes them in field order, and the two McButton arguments can
   * be swapped without a compile error.
   */
  public GroupQrcodeBinding(@NonNull FrameLayout root, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull ImageView qrcode, @NonNull ConstraintLayout qrcodeArea,
      @NonNull McButton saveButton, @NonNull McButton shareButton,
      @NonNull LinearLayout viewQrCode) {
    this.root = root;
    this.icon = icon;
    this.name = name;
    this.qrcode = qrcode;
    this.qrcodeArea = qrcodeArea;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.viewQrCode = viewQrCode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static GroupQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the screen's root stays unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is qualified with com.branoro.mmp2.R because the unqualified R in this file is
    // butterknife.R.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.activity_group_qrcode, parent, false);
    // When attachToParent is true, parent must be non-null; addView then adds the root as the
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupQrcodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // Every id is qualified with com.branoro.mmp2.R, because the imported R is butterknife.R.
      id = com.branoro.mmp2.R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // qrcode is looked up as an ImageView and qrcode_area as a ConstraintLayout. Each id must
      // hold a view of its declared type, or the assignment throws ClassCastException.
      id = com.branoro.mmp2.R.id.qrcode;
      ImageView qrcode = rootView.findViewById(id);
      if (qrcode == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.qrcode_area;
      ConstraintLayout qrcodeArea = rootView.findViewById(id);
      if (qrcodeArea == null) {
        break missingId;
      }

      // Both buttons are assigned as McButton; a view under save_btn or share_btn that does not
      // extend McButton throws ClassCastException.
      id = com.branoro.mmp2.R.id.save_btn;
      McButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.share_btn;
      McButton shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      // view_qr_code is the last lookup, so it is reported only when all six views before it were
      // found.
      id = com.branoro.mmp2.R.id.view_qr_code;
      LinearLayout viewQrCode = rootView.findViewById(id);
      if (viewQrCode == null) {
        break missingId;
      }

      // The root is cast unchecked, so a top view that is not a FrameLayout throws
      // ClassCastException here.
      return new GroupQrcodeBinding((FrameLayout) rootView, icon, name, qrcode, qrcodeArea,
          saveButton, shareButton, viewQrCode);
    }
    // id holds the id of the lookup that broke out, and getResourceName turns it into the readable
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
