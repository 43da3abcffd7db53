/*
 * Exposes a FrameLayout root and its single RecyclerView child. With only one required view, bind
 * checks it directly instead of using a labeled block and a tracked id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class CommonRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  public CommonRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonRecyclerViewBinding bind(@NonNull View rootView) {
    // findViewById searches the root and all its descendants, so the list may sit at any depth
    // under the root.
    RecyclerView recycleView = rootView.findViewById(R.id.recycle_view);
    if (recycleView == null) {
      // The resource name is resolved only on this failure path, so a successful bind builds no
      // strings.
      String missingId = rootView.getResources().getResourceName(R.id.recycle_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root that is not a FrameLayout fails here with ClassCastException, even after the
    // RecyclerView was found.
    return new CommonRecyclerViewBinding((FrameLayout) rootView, recycleView);
  }
}
