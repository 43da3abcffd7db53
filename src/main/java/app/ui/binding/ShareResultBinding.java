/*
 * Wraps a layout that has a FrameLayout root and no child views to look up. inflate builds it from
 * R.layout.mc_share_result, and bind only null-checks and casts the view it is given.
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

public final class ShareResultBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ShareResultBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added manually, so a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.mc_share_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareResultBinding bind(@NonNull View rootView) {
    // Checked explicitly despite @NonNull, so a null from Java callers fails here with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type than FrameLayout throws ClassCastException here.
    return new ShareResultBinding((FrameLayout) rootView);
  }
}
