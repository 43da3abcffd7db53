/*
 * Binds a list item whose whole layout is a single ImageView, exposed both as root and as
 * imageView. bind does no child lookup; it checks for null and casts the given view, so both
 * fields hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class SimpleImageListItemBinding implements ViewBinding {
  @NonNull
  public final ImageView root;

  @NonNull
  public final ImageView imageView;

  /**
   * Stores both views as given; bind passes the same ImageView for each.
   */
  public SimpleImageListItemBinding(@NonNull ImageView root, @NonNull ImageView imageView) {
    this.root = root;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return root;
  }

  @NonNull
  public static SimpleImageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the item stays unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_simple_image_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleImageListItemBinding bind(@NonNull View rootView) {
    // With no child to look up, the only failures are a null view, reported here with the message
    // rootView, and a wrong-type cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not an ImageView.
    ImageView imageView = (ImageView) rootView;

    return new SimpleImageListItemBinding((ImageView) rootView, imageView);
  }
}
