/*
 * Binds the activity_common_search layout, whose LinearLayout root contains a FrameLayout found by
 * R.id.other_layout. The inflate overloads create the tree detached, optionally attach it, and
 * pass it to bind. bind does that one lookup; rootLayout is not a separate child but the root cast
 * again, so rootView and rootLayout refer to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class CommonSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout otherLayout;

  @NonNull
  public final LinearLayout rootLayout;

  public CommonSearchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout otherLayout,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.otherLayout = otherLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; parent only supplies layout
    // params here.
    View root = inflater.inflate(R.layout.activity_common_search, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSearchBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.other_layout;
      FrameLayout otherLayout = rootView.findViewById(id);
      if (otherLayout == null) {
        break missingId;
      }

      // No lookup is done here: the root is reused, and a root that is not a LinearLayout fails
      // with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new CommonSearchBinding((LinearLayout) rootView, otherLayout, rootLayout);
    }
    // id can only be R.id.other_layout here, since that is the single lookup that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
