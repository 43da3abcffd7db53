/*
 * Binds the activity_search layout: a LinearLayout root with a McEmptyLayout, a list view, a
 * SmartRefreshLayout and an included search layout that gets its own SearchBinding. inflate
 * inflates the layout and calls bind. bind finds each view by ID in order and throws, naming the
 * first one it cannot find.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.news.R;
import com.branoro.news.R.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SearchActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Binding for the included search view, created from that view instead of from the root.
   */
  @NonNull
  public final SearchBinding searchLayout;

  public SearchActivityBinding(@NonNull LinearLayout root, @NonNull McEmptyLayout emptyLayout,
      @NonNull ListView listView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SearchBinding searchLayout) {
    this.root = root;
    this.emptyLayout = emptyLayout;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.searchLayout = searchLayout;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a given parent supplies layout parameters only; addView below
    // attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view looked up last, reported if it is missing.
    String missingId;
    // Any null lookup breaks to the throw, with missingId naming that view.
    missingId: {
      missingId = "emptyLayout";
      McEmptyLayout emptyLayout = rootView.findViewById(ViewIds.empty_layout);
      if (emptyLayout == null) {
        break missingId;
      }

      missingId = "listView";
      ListView listView = rootView.findViewById(ViewIds.list_view);
      if (listView == null) {
        break missingId;
      }

      missingId = "refreshLayout";
      SmartRefreshLayout refreshLayout = rootView.findViewById(ViewIds.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      missingId = "searchLayout";
      View searchLayout = rootView.findViewById(ViewIds.search_layout);
      if (searchLayout == null) {
        break missingId;
      }
      // The included layout's child views are resolved inside SearchBinding.bind, after this
      // method has confirmed the included view exists.
      SearchBinding searchLayoutBinding = SearchBinding.bind(searchLayout);

      // The root must be a LinearLayout; a different type makes this cast throw
      // ClassCastException.
      return new SearchActivityBinding((LinearLayout) rootView, emptyLayout, listView, refreshLayout,
          searchLayoutBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
