/*
 * Holds the views of v5_session_fragment: a FrameLayout root holding an included layout bound
 * through SessionCollapseItemBinding, and a RecyclerView. bind resolves both by id, binding the
 * included part from its own container, and throws naming the first id it cannot find.
 */
package app.ui.session.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.SessionCollapseItemBinding;
import com.branoro.mmp2.R;

public final class V5SessionFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SessionCollapseItemBinding collapseLayout;

  @NonNull
  public final RecyclerView recycleView;

  public V5SessionFragmentBinding(@NonNull FrameLayout rootView, @NonNull SessionCollapseItemBinding collapseLayout, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.collapseLayout = collapseLayout;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static V5SessionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V5SessionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v5_session_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the inflated layout root, not the parent, because attachment happens separately
    // above.
    return bind(root);
  }

  @NonNull
  public static V5SessionFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.collapse_layout;
      View collapseLayout = rootView.findViewById(id);
      if (collapseLayout == null) {
        break missingId;
      }
      // Made before recycle_view is looked up; if that later lookup fails, this nested binding is
      // discarded along with the exception.
      SessionCollapseItemBinding binding_collapseLayout = SessionCollapseItemBinding.bind(collapseLayout);

      id = R.id.recycle_view;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another root type throws
      // ClassCastException here.
      return new V5SessionFragmentBinding((FrameLayout) rootView, binding_collapseLayout, recycleView);
    }
    // Converts the failing id to its package:id/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
