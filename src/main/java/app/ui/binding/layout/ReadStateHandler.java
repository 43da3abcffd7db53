/*
 * Holds the views of the activity_my_qr_code_v5 layout. inflate builds the tree, and bind looks up
 * six required children by id, throwing with the first missing id and otherwise returning direct
 * references. The fields are public and final, so callers read views directly but cannot swap them
 * after bind.
 */
package app.ui.binding.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

/**
 * Views of activity_my_qr_code_v5, the my-QR-code page: the card that is saved or shared (avatar,
 * name, code) and the save and share buttons.
 */
public final class ReadStateHandler implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView shareButton;

  @NonNull
  public final LinearLayout shareCardView;

  /**
   * Public constructor; an instance built here skips the checks in bind, so the caller must supply
   * the real views of one tree.
   */
  public ReadStateHandler(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView nameText, @NonNull ImageView qrCodeImage, @NonNull TextView saveButton,
      @NonNull TextView shareButton, @NonNull LinearLayout shareCardView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.qrCodeImage = qrCodeImage;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.shareCardView = shareCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadStateHandler inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadStateHandler inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the parent only supplies layout
    // params; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_my_qr_code_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadStateHandler bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields, and each failed one breaks out with id still set to
    // it, so the exception names the first missing view.
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.qr_code_image;
      ImageView qrCodeImage = rootView.findViewById(id);
      if (qrCodeImage == null) {
        break missingId;
      }
      id = R.id.save_button;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }
      id = R.id.share_button;
      TextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }
      id = R.id.share_card_view;
      LinearLayout shareCardView = rootView.findViewById(id);
      if (shareCardView == null) {
        break missingId;
      }
      // Reached only if all six views exist; the root cast assumes a LinearLayout and throws
      // ClassCastException for any other root.
      return new ReadStateHandler((LinearLayout) rootView, avatarImage, nameText, qrCodeImage,
          saveButton, shareButton, shareCardView);
    }
    // getResourceName turns the id into its readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
