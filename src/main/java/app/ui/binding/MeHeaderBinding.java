/*
 * Holds the views of a profile header: a head image, a name row, several icon images, an edit
 * label, a signature text and a Space, arranged in nested layouts under a RelativeLayout root.
 * Both inflate paths end in bind, which resolves ten children in a fixed order and builds the
 * holder only when every one is present. A missing child aborts with an exception that names its
 * resource, so the layout file and this class must keep the same ids and view types.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.mmp2.R;
import androidx.viewbinding.ViewBinding;

public final class MeHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView edit;

  @NonNull
  public final AppCompatImageView head;

  @NonNull
  public final LinearLayout headerInfoLayout;

  @NonNull
  public final RelativeLayout infoLayout;

  /**
   * Looked up by the me_name id and held as an image view, not a text view.
   */
  @NonNull
  public final AppCompatImageView nameIcon;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final AppCompatImageView qrcode;

  @NonNull
  public final AppCompatImageView sex;

  /**
   * Bound from nav_signature, which, like placeholder, is an id outside the me_ prefix used by the
   * other children.
   */
  @NonNull
  public final EmojiconTextView signature;

  @NonNull
  public final Space placeholder;

  public MeHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView edit,
      @NonNull AppCompatImageView head, @NonNull LinearLayout headerInfoLayout,
      @NonNull RelativeLayout infoLayout, @NonNull AppCompatImageView nameIcon,
      @NonNull LinearLayout nameLayout, @NonNull AppCompatImageView qrcode,
      @NonNull AppCompatImageView sex, @NonNull EmojiconTextView signature,
      @NonNull Space placeholder) {
    this.rootView = rootView;
    this.edit = edit;
    this.head = head;
    this.headerInfoLayout = headerInfoLayout;
    this.infoLayout = infoLayout;
    this.nameIcon = nameIcon;
    this.nameLayout = nameLayout;
    this.qrcode = qrcode;
    this.sex = sex;
    this.signature = signature;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.p_me_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The typed assignments also act as type checks: if a view exists under an id but has another
    // class, the implicit cast on findViewById's result throws ClassCastException instead of
    // reaching the missing-view path.
    missingId: {
      id = R.id.me_edit;
      TextView edit = rootView.findViewById(R.id.me_edit);
      if (edit == null) {
        break missingId;
      }

      id = R.id.me_head;
      AppCompatImageView head = rootView.findViewById(R.id.me_head);
      if (head == null) {
        break missingId;
      }

      id = R.id.me_header_info_layout;
      LinearLayout headerInfoLayout = rootView.findViewById(R.id.me_header_info_layout);
      if (headerInfoLayout == null) {
        break missingId;
      }

      id = R.id.me_info_layout;
      RelativeLayout infoLayout = rootView.findViewById(R.id.me_info_layout);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.me_name;
      AppCompatImageView nameIcon = rootView.findViewById(R.id.me_name);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.me_name_layout;
      LinearLayout nameLayout = rootView.findViewById(R.id.me_name_layout);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.me_qrcode;
      AppCompatImageView qrcode = rootView.findViewById(R.id.me_qrcode);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.me_sex;
      AppCompatImageView sex = rootView.findViewById(R.id.me_sex);
      if (sex == null) {
        break missingId;
      }

      id = R.id.nav_signature;
      EmojiconTextView signature = rootView.findViewById(R.id.nav_signature);
      if (signature == null) {
        break missingId;
      }

      id = R.id.placeholder;
      Space placeholder = rootView.findViewById(R.id.placeholder);
      if (placeholder == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly, because head, nameIcon, qrcode and sex
      // share the type AppCompatImageView and a swap would still compile; the root is cast to
      // RelativeLayout.
      return new MeHeaderBinding((RelativeLayout) rootView, edit, head, headerInfoLayout, infoLayout, nameIcon, nameLayout, qrcode, sex, signature, placeholder);
    }
    // For example, if only me_qrcode is missing, the seven earlier lookups succeed and the message
    // names me_qrcode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
