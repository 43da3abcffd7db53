/*
 * Binds the image and loading views of a chat image layout that is inflated straight into a
 * container the caller supplies. The container itself becomes the binding's root, and both views
 * are looked up beneath it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.exmidea.R;
import com.drarezo.session.widget.LoadingImageView;
import androidx.viewbinding.ViewBinding;

public final class ChatImageContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LoadingImageView loading;

  public ChatImageContentBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull LoadingImageView loading) {
    this.rootView = rootView;
    this.image = image;
    this.loading = loading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked explicitly because the layout is always attached to it and it then serves
    // as the root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument form attaches the inflated views to parent; the
    // return value is ignored because bind works from parent.
    inflater.inflate(com.branoro.mmp2.R.layout.p_session_chat_image_content, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatImageContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      // The image id is read from a different R class than the loading id and the layout.
      id = R.id.image;
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.loading;
      LoadingImageView loading = rootView.findViewById(com.branoro.mmp2.R.id.loading);
      if (loading == null) {
        break missingId;
      }

      // No cast is needed because rootView is stored as a plain View.
      return new ChatImageContentBinding(rootView, image, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
