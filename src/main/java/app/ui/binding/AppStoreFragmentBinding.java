/*
 * Binds the store fragment layout's empty-state LinearLayout, SwipeRefreshLayout and RecyclerView
 * under a RelativeLayout root. Both inflate overloads end in bind, which checks the three children
 * in a fixed order and throws a NullPointerException naming the first missing id. The ids come
 * from two generated R classes, so a lookup succeeds only if the inflated layout holds a view with
 * exactly that integer id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class AppStoreFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final SwipeRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public AppStoreFragmentBinding(@NonNull RelativeLayout root, @NonNull LinearLayout emptyLayout,
      @NonNull SwipeRefreshLayout pullRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.emptyLayout = emptyLayout;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AppStoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppStoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is written out in full because the imported R is com.exmidea.R. Passing false
    // lets the parent shape the layout params without attaching, so addView below is the only
    // attach.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.fragment_app_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppStoreFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // empty_layout resolves through the imported com.exmidea.R, while the other two ids use
      // com.branoro.mmp2.R.
      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.pull_refresh_layout;
      SwipeRefreshLayout pullRefreshLayout = rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView itself becomes root through an unchecked cast, so a top view of another type
      // throws ClassCastException rather than the missing-id error.
      return new AppStoreFragmentBinding((RelativeLayout) rootView, emptyLayout, pullRefreshLayout,
          recyclerView);
    }
    // id holds the value assigned just before the break. For example, if the second lookup fails,
    // id is pull_refresh_layout and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
