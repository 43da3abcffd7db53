/*
 * Holds typed references to the sticker sort item layout: a ConstraintLayout root with an
 * McCheckBox and an image. inflate inflates the layout and passes its root to bind, which finds
 * both children by id or throws.
 */
package sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.sticker.R;
import com.drarezo.widget.McCheckBox;

public final class StickerSortItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final McCheckBox check;

  @NonNull
  public final ImageView image;

  public StickerSortItemBinding(@NonNull ConstraintLayout rootView, @NonNull McCheckBox check,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.check = check;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerSortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params at inflation. The root joins parent through addView only
   * when attachToParent is true, which then needs parent to be non-null.
   */
  @NonNull
  public static StickerSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_item_sticker_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * check is found before image, and id keeps the id of the lookup in progress, so a miss reports
   * that view's resource name in the NullPointerException. The root must also be a
   * ConstraintLayout for the final cast to succeed.
   */
  @NonNull
  public static StickerSortItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      McCheckBox check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new StickerSortItemBinding((ConstraintLayout) rootView, check, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
