/*
 * Holds the three TextViews of a LinearLayout-rooted row so callers can fill them without repeated
 * lookups. The inflate overloads create the row from its layout resource and hand it to bind. bind
 * can also be called directly on a view tree that already exists.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.news.R;

public final class SearchCategoryBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView viewSearchCategory;

  @NonNull
  public final TextView viewSearchTime;

  @NonNull
  public final TextView viewSearchTitle;

  public SearchCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewSearchCategory, @NonNull TextView viewSearchTime,
      @NonNull TextView viewSearchTitle) {
    this.rootView = rootView;
    this.viewSearchCategory = viewSearchCategory;
    this.viewSearchTime = viewSearchTime;
    this.viewSearchTitle = viewSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false; the parent, if given, still shapes the layout
    // parameters, and attachment happens in the branch below only when it is asked for.
    View root = inflater.inflate(R.layout.view_search_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCategoryBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // Lookups run in the order category, time, title; the first null sets missingId and jumps past
    // the return straight to the throw.
    missingId: {
      TextView viewSearchCategory = rootView.findViewById(R.id.view_search_category);
      if (viewSearchCategory == null) {
        missingId = "viewSearchCategory";
        break missingId;
      }

      TextView viewSearchTime = rootView.findViewById(R.id.view_search_time);
      if (viewSearchTime == null) {
        missingId = "viewSearchTime";
        break missingId;
      }

      TextView viewSearchTitle = rootView.findViewById(R.id.view_search_title);
      if (viewSearchTitle == null) {
        missingId = "viewSearchTitle";
        break missingId;
      }

      return new SearchCategoryBinding((LinearLayout) rootView, viewSearchCategory, viewSearchTime,
          viewSearchTitle);
    }
    // The message is the fixed prefix plus the field name, for example ending in viewSearchTime
    // when that view is the first one missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
