/*
 * Holds typed references to the sticker item layout: a ConstraintLayout root with a sticker image
 * and a sticker name. inflate inflates the layout and passes its root to bind, which finds both
 * children by id and throws if either is missing.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;

public final class StickerItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView stickerImage;

  @NonNull
  public final TextView stickerName;

  public StickerItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView stickerImage,
      @NonNull TextView stickerName) {
    this.rootView = rootView;
    this.stickerImage = stickerImage;
    this.stickerName = stickerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only supplies layout params. The root is added to parent
   * afterwards only when attachToParent is true, and that case requires parent to be non-null.
   */
  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The image is looked up before the name. If both are missing, the exception names
   * sticker_image, because the block exits on the first miss with id still set to it.
   */
  @NonNull
  public static StickerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sticker_image;
      ImageView stickerImage = rootView.findViewById(id);
      if (stickerImage == null) {
        break missingId;
      }

      id = R.id.sticker_name;
      TextView stickerName = rootView.findViewById(id);
      if (stickerName == null) {
        break missingId;
      }

      return new StickerItemBinding((ConstraintLayout) rootView, stickerImage, stickerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
