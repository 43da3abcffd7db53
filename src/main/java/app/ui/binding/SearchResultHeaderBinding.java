/*
 * Binds view_adapter_search_result_header, a layout made of a single TextView with no child views
 * to look up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class SearchResultHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView headerText;

  public SearchResultHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_adapter_search_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultHeaderBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null succeeds, so without this check a null would be
    // stored in both fields; the exception names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The header text is the root itself, so headerText and rootView are the same TextView; a root
    // of another type throws ClassCastException.
    TextView headerText = (TextView) rootView;

    return new SearchResultHeaderBinding((TextView) rootView, headerText);
  }
}
