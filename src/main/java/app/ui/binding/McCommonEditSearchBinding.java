/*
 * Binds the view_mc_common_edit_search layout, whose FrameLayout root is exposed twice, as
 * rootView and as searchWrapper, next to an image view and an edit text. inflate creates the tree,
 * and bind finds the two children by id before building the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class McCommonEditSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same view as rootView; it is not looked up by id.
   */
  @NonNull
  public final FrameLayout searchWrapper;

  @NonNull
  public final AppCompatImageView searchClear;

  @NonNull
  public final EditText searchEditText;

  public McCommonEditSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchWrapper, @NonNull AppCompatImageView searchClear,
      @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.searchWrapper = searchWrapper;
    this.searchClear = searchClear;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static McCommonEditSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static McCommonEditSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the inflated root as the return value. A true attachToParent adds
    // the root afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_mc_common_edit_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, which lets the code after the block name the view that failed.
   */
  @NonNull
  public static McCommonEditSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a FrameLayout throws ClassCastException
      // before a missing child could be reported.
      FrameLayout searchWrapper = (FrameLayout) rootView;

      id = R.id.search_clear;
      AppCompatImageView searchClear = rootView.findViewById(id);
      if (searchClear == null) {
        break missingId;
      }

      // This id comes from com.exmidea.R, while search_clear comes from com.branoro.mmp2.R. The
      // field searchEditText is bound to id search_tv.
      id = com.exmidea.R.id.search_tv;
      EditText searchEditText = rootView.findViewById(id);
      if (searchEditText == null) {
        break missingId;
      }

      return new McCommonEditSearchBinding((FrameLayout) rootView, searchWrapper, searchClear,
          searchEditText);
    }
    // id holds search_clear or search_tv, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
