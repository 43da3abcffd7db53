/*
 * Binds an image cropping screen: a crop view and buttons that rotate left and right, under a
 * RelativeLayout root. inflate produces the root without attaching it, attaches it to the parent
 * only on request, and then bind resolves the three children by ID and returns the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.crop.CropImageView;
import com.branoro.mmp2.R;

public final class CropImageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final Button rotateLeftBtn;

  @NonNull
  public final Button rotateRightBtn;

  public CropImageBinding(@NonNull RelativeLayout rootView, @NonNull CropImageView cropImageView,
      @NonNull Button rotateLeftBtn, @NonNull Button rotateRightBtn) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.rotateLeftBtn = rotateLeftBtn;
    this.rotateRightBtn = rotateRightBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Lookup order is cropImageView, rotate_left_btn, rotate_right_btn; for example, with both
    // buttons absent the message names rotate_left_btn, because the block is left at the first
    // miss.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.rotate_left_btn;
      Button rotateLeftBtn = rootView.findViewById(id);
      if (rotateLeftBtn == null) {
        break missingId;
      }

      id = R.id.rotate_right_btn;
      Button rotateRightBtn = rootView.findViewById(id);
      if (rotateRightBtn == null) {
        break missingId;
      }

      // This cast only succeeds when the root is a RelativeLayout; otherwise ClassCastException is
      // thrown after all three views were found.
      return new CropImageBinding((RelativeLayout) rootView, cropImageView, rotateLeftBtn,
          rotateRightBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CropImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and is attached nowhere;
    // the caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
