/*
 * Binds the search index screen: a LinearLayout root with a container, a spacer, a scrollable
 * extension area, a view pager, a search view, a tab layout and an included bottom bar. bind
 * resolves each child by ID in field order and fails on the first missing one, naming its
 * resource. The bottom bar is not stored as a view. It is wrapped in its own binding, so callers
 * reach its children through multipleBottomBar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.exmidea.R;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McSearchView;

public final class SearchIndexBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final Space divider;

  @NonNull
  public final NestedScrollView extLayout;

  /**
   * Holds the nested binding for the included bottom bar; its root is the view found under
   * multiple_bottom_bar.
   */
  @NonNull
  public final PContactsLayoutBottomSelectedBinding multipleBottomBar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  public SearchIndexBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout container,
      @NonNull Space divider, @NonNull NestedScrollView extLayout,
      @NonNull PContactsLayoutBottomSelectedBinding multipleBottomBar, @NonNull ViewPager pager,
      @NonNull McSearchView searchView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.extLayout = extLayout;
    this.multipleBottomBar = multipleBottomBar;
    this.pager = pager;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the fully qualified R class. attachToParent true requires a non-null
    // parent because the view is added afterwards.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_search_activity_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchIndexBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Only the container ID uses the imported R class; every later lookup uses the fully
      // qualified one.
      id = R.id.container;
      RelativeLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.divider;
      Space divider = rootView.findViewById(com.branoro.mmp2.R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.ext_layout;
      NestedScrollView extLayout = rootView.findViewById(com.branoro.mmp2.R.id.ext_layout);
      if (extLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.multiple_bottom_bar;
      View multipleBottomBar = rootView.findViewById(com.branoro.mmp2.R.id.multiple_bottom_bar);
      if (multipleBottomBar == null) {
        break missingId;
      }
      // The included bottom bar is handed to its own binding class right after its root is found,
      // before pager, search_view and tab_layout are looked up.
      PContactsLayoutBottomSelectedBinding binding_multipleBottomBar = PContactsLayoutBottomSelectedBinding.bind(multipleBottomBar);

      id = com.branoro.mmp2.R.id.pager;
      ViewPager pager = rootView.findViewById(com.branoro.mmp2.R.id.pager);
      if (pager == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.search_view;
      McSearchView searchView = rootView.findViewById(com.branoro.mmp2.R.id.search_view);
      if (searchView == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(com.branoro.mmp2.R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException.
      return new SearchIndexBinding((LinearLayout) rootView, container, divider, extLayout,
          binding_multipleBottomBar, pager, searchView, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
