/*
 * Binds the redpack content layout, a RelativeLayout holding an image, a title and a type label.
 * bind looks up the three children by ID and also exposes the root a second time as container. The
 * three IDs are drawn from three different R classes. The first missing child is reported by
 * resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class RedpackContentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView type;

  /**
   * container is expected to be the root itself, as bind passes it; the constructor does not
   * enforce this.
   */
  public RedpackContentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout container, @NonNull TextView title, @NonNull TextView type) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.title = title;
    this.type = type;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedpackContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedpackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the fully qualified R class. Attach is always false, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_session_chat_redpack_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedpackContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      // The root view itself serves as the container.
      RelativeLayout container = (RelativeLayout) rootView;

      // The title ID comes from a third R class, distinct from both the imported one used for
      // image and the qualified one used for type.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(butterknife.R.id.title);
      if (title == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.type;
      TextView type = rootView.findViewById(com.branoro.mmp2.R.id.type);
      if (type == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the container cast above already throws
      // ClassCastException right after image is found, before title or type are looked up.
      return new RedpackContentBinding((RelativeLayout) rootView, image, container, title, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
