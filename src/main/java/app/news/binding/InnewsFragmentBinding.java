/*
 * Wraps the fragment_innews layout: a FrameLayout root holding a McEmptyLayout, a list view and a
 * SmartRefreshLayout. inflate builds the view tree and hands it to bind. bind looks the three
 * views up in turn and either returns the binding or throws for the first one missing.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.news.R;
import com.branoro.news.R.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class InnewsFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public InnewsFragmentBinding(@NonNull FrameLayout root, @NonNull McEmptyLayout emptyLayout,
      @NonNull ListView listView, @NonNull SmartRefreshLayout refreshLayout) {
    this.root = root;
    this.emptyLayout = emptyLayout;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static InnewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InnewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching happens below when asked, and
    // asking with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_innews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InnewsFragmentBinding bind(@NonNull View rootView) {
    // Holds the name of the view looked up last, reported if it is missing.
    String missingId;
    // A failed lookup breaks to the throw; reaching the return means all three views were found.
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

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new InnewsFragmentBinding((FrameLayout) rootView, emptyLayout, listView,
          refreshLayout);
    }
    // Example: without a view for list_view the message ends in "listView"; the earlier
    // emptyLayout check has already passed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
