/*
 * Wraps a layout whose only bound view is its OrgSearchCategoryHeaderView root; no child views are
 * looked up. bind checks the root for null and casts it to that type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.OrgSearchCategoryHeaderView;

public final class SearchCategoryHeaderBinding implements ViewBinding {
  @NonNull
  public final OrgSearchCategoryHeaderView rootView;

  public SearchCategoryHeaderBinding(@NonNull OrgSearchCategoryHeaderView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public OrgSearchCategoryHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_search_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCategoryHeaderBinding bind(@NonNull View rootView) {
    // Unlike the other bindings, which fail through findViewById lookups, this one checks the root
    // explicitly. The exception message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new SearchCategoryHeaderBinding((OrgSearchCategoryHeaderView) rootView);
  }
}
