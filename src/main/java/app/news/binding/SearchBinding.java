/*
 * Binds the views of one LinearLayout-rooted layout: a Button, an ImageButton and a
 * DrawableEditText. inflate creates the tree and defers to bind, which fetches each view by ID and
 * throws before construction if any is absent, so none of the fields is ever null.
 */
package app.news.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.news.R;
import com.branoro.news.widget.DrawableEditText;

public final class SearchBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelBt;

  @NonNull
  public final ImageButton deleteIb;

  @NonNull
  public final DrawableEditText searchEt;

  public SearchBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBt,
      @NonNull ImageButton deleteIb, @NonNull DrawableEditText searchEt) {
    this.rootView = rootView;
    this.cancelBt = cancelBt;
    this.deleteIb = deleteIb;
    this.searchEt = searchEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search, parent, false);
    // The inflater never attaches; this manual addView does, and it needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingId;
    // Lookups stop at the first null, so if deleteIb is missing, searchEt is never looked up.
    missingId: {
      Button cancelBt = rootView.findViewById(R.id.cancel_bt);
      if (cancelBt == null) {
        missingId = "cancelBt";
        break missingId;
      }

      ImageButton deleteIb = rootView.findViewById(R.id.delete_ib);
      if (deleteIb == null) {
        missingId = "deleteIb";
        break missingId;
      }

      // The found view must really be a DrawableEditText; the implicit cast in this assignment
      // fails otherwise.
      DrawableEditText searchEt = rootView.findViewById(R.id.search_et);
      if (searchEt == null) {
        missingId = "searchEt";
        break missingId;
      }

      // Reached only when all three lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new SearchBinding((LinearLayout) rootView, cancelBt, deleteIb, searchEt);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
