/*
 * Binds p_session_chat_zoom_card_content by inflating it into a given parent. That parent is then
 * treated as the root, and a single message text view is looked up under it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class ZoomCardContentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView message;

  public ZoomCardContentBinding(@NonNull View rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomCardContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R here is the imported class, not the one qualified on the layout id below. The message
      // view in the layout must carry this exact integer id, or bind throws.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }
      return new ZoomCardContentBinding(rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ZoomCardContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent attaches the views to it, which is why bind receives parent
    // rather than the return value.
    inflater.inflate(com.branoro.mmp2.R.layout.p_session_chat_zoom_card_content, parent);
    return bind(parent);
  }
}
