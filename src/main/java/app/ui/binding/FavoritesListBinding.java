/*
 * Wraps a layout whose root is itself the RecyclerView, so the binding exposes the same view
 * twice: once as the root and once as listView. inflate builds it from
 * R.layout.p_favorites_activity_merge_list, and bind only casts the view it is given, without
 * looking up any children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class FavoritesListBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  /**
   * Refers to the same RecyclerView object as rootView, not to a child of it.
   */
  @NonNull
  public final RecyclerView listView;

  public FavoritesListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_favorites_activity_merge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesListBinding bind(@NonNull View rootView) {
    // Checks for null explicitly despite the @NonNull annotation, so a null from Java callers
    // fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is needed. A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView listView = (RecyclerView) rootView;

    return new FavoritesListBinding((RecyclerView) rootView, listView);
  }
}
