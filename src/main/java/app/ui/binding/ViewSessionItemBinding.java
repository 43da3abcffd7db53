/*
 * Wraps the view_session_item layout, a SwipeLayout row made of a bottom part and a surface part
 * that each come from their own binding class. bind finds the two container views by id and binds
 * each through that class, so callers reach inner views through bottomLayout and surfaceLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.SessionItemBottomBinding;
import app.ui.binding.SessionV5SurfaceItemBinding;
import com.branoro.mmp2.R;
import com.daimajia.swipe.SwipeLayout;

public final class ViewSessionItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final SessionItemBottomBinding bottomLayout;

  @NonNull
  public final SessionV5SurfaceItemBinding surfaceLayout;

  /**
   * Public, so an instance can also be built from views the caller already has, skipping the
   * lookups and null checks in bind.
   */
  public ViewSessionItemBinding(@NonNull SwipeLayout rootView, @NonNull SwipeLayout swipe, @NonNull SessionItemBottomBinding bottomLayout, @NonNull SessionV5SurfaceItemBinding surfaceLayout) {
    this.rootView = rootView;
    this.swipe = swipe;
    this.bottomLayout = bottomLayout;
    this.surfaceLayout = surfaceLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSessionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }
      // The nested binding is made as soon as its container is found, and it is given that
      // container rather than the row root.
      SessionItemBottomBinding binding_bottomLayout = SessionItemBottomBinding.bind(bottomLayout);

      id = R.id.surface_layout;
      View surfaceLayout = rootView.findViewById(id);
      if (surfaceLayout == null) {
        break missingId;
      }
      SessionV5SurfaceItemBinding binding_surfaceLayout = SessionV5SurfaceItemBinding.bind(surfaceLayout);

      // The same SwipeLayout is passed twice, so rootView and swipe always refer to one object;
      // the cast fails if the layout root is another type.
      return new ViewSessionItemBinding((SwipeLayout) rootView, (SwipeLayout) rootView, binding_bottomLayout, binding_surfaceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
