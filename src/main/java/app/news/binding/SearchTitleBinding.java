/*
 * Binds a LinearLayout-rooted layout with two TextViews; inflate builds it, and bind checks both
 * IDs before constructing, so an instance from bind never holds a null view.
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

public final class SearchTitleBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView viewSearchTime;

  @NonNull
  public final TextView viewSearchTitle;

  /**
   * Stores the views as given; bind is the path that guarantees they are non-null.
   */
  public SearchTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView viewSearchTime,
      @NonNull TextView viewSearchTitle) {
    this.rootView = rootView;
    this.viewSearchTime = viewSearchTime;
    this.viewSearchTitle = viewSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the view; when attachToParent is true, the non-null
    // parent receives the view below.
    View root = inflater.inflate(R.layout.view_search_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchTitleBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // Uses the same time and title IDs as the category row binding but looks up only these two, so
    // a layout without a category view still binds.
    missingId: {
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

      return new SearchTitleBinding((LinearLayout) rootView, viewSearchTime, viewSearchTitle);
    }
    // Reached only through a break, naming the first missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
