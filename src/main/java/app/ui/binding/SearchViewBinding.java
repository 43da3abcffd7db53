/*
 * Binds search_view: a FrameLayout root with one LinearLayout child, which bind looks up. inflate
 * builds the tree and defers to bind.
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

/**
 * Views of search_view, the search bar included in the contacts choose page.
 */
public final class SearchViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout searchLayout;

  public SearchViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout searchLayout) {
    this.rootView = rootView;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here takes a parent. When attachToParent is true, the parent must be
   * non-null for addView.
   */
  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    // With a single required view, the check throws directly instead of using the labeled-block
    // pattern of the other bindings.
    int id = R.id.search_layout;
    LinearLayout searchLayout = rootView.findViewById(id);
    if (searchLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The root cast requires a FrameLayout at the top of the layout.
    return new SearchViewBinding((FrameLayout) rootView, searchLayout);
  }
}
