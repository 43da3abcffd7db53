/*
 * Binds a relative-layout root and two plain views, circle and line, from layout_main_guide. The
 * inflate overloads build the tree and pass the root to bind, which finds both children by id or
 * throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class LayoutMainGuideBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget class with this id passes the lookup without a cast
   * failure; the same holds for line.
   */
  @NonNull
  public final View circle;

  @NonNull
  public final View line;

  /**
   * Stores the references without checks; bind is what rules out null children.
   */
  public LayoutMainGuideBinding(@NonNull RelativeLayout rootView, @NonNull View circle,
      @NonNull View line) {
    this.rootView = rootView;
    this.circle = circle;
    this.line = line;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, then added only if attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_main_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block turns any null lookup into a jump to the throw, with id naming the missing
    // view.
    missingId: {
      id = R.id.circle;
      View circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a RelativeLayout.
      return new LayoutMainGuideBinding((RelativeLayout) rootView, circle, line);
    }
    // Example: circle found but line missing leaves id at R.id.line, so that id's name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
