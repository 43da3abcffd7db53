/*
 * Holds typed references to the views of the activity_aid layout: a LinearLayout root and the
 * FrameLayout with ID container_session. Either inflate that layout through inflate, which then
 * calls bind, or pass an already inflated root to bind directly. bind looks up the child and fails
 * at once if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class AidActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerSession;

  public AidActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerSession) {
    this.rootView = rootView;
    this.containerSession = containerSession;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AidActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AidActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout parameters. Attaching is
    // done by addView below, which throws NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.activity_aid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AidActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_session;
      FrameLayout containerSession = rootView.findViewById(id);
      if (containerSession == null) {
        break missingId;
      }

      return new AidActivityBinding((LinearLayout) rootView, containerSession);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
