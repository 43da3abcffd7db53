/*
 * Wraps a layout whose root is itself a TextView, so rootView and textView are the same object and
 * bind needs no id lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.mmp2.R;

public final class SearchRecyclerItemCategoryTitleBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView textView;

  public SearchRecyclerItemCategoryTitleBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRecyclerItemCategoryTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRecyclerItemCategoryTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends LayoutParams; with attachToParent true a null parent throws at addView.
    View root = inflater.inflate(R.layout.p_search_recycler_item_category_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRecyclerItemCategoryTitleBinding bind(@NonNull View rootView) {
    // With no lookups there is no absent-id path. This explicit check makes a null argument fail
    // with a NullPointerException naming rootView, since the annotation is not enforced.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    TextView textView = (TextView) rootView;

    return new SearchRecyclerItemCategoryTitleBinding((TextView) rootView, textView);
  }
}
