/*
 * Wraps the footer layout, whose root is a FrameLayout and whose children are not held here, so
 * inflating it or binding an existing view gives an object that only exposes that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class AppFooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public AppFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view, so the view is added once, below, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.view_app_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppFooterBinding bind(@NonNull View rootView) {
    // There are no child lookups here, so the only check is on the root; a root that is not a
    // FrameLayout fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppFooterBinding((FrameLayout) rootView);
  }
}
