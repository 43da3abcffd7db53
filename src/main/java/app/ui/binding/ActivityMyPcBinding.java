/*
 * Binds the activity_my_pc layout: inflate builds the tree and passes its root to bind. bind finds
 * two required TextViews by ID in a fixed order, clear then search, and wraps them with the
 * LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class ActivityMyPcBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView clearView;

  @NonNull
  public final TextView searchView;

  public ActivityMyPcBinding(@NonNull LinearLayout rootView, @NonNull TextView clearView,
      @NonNull TextView searchView) {
    this.rootView = rootView;
    this.clearView = clearView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view is attached below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_pc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPcBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clear;
      TextView clearView = rootView.findViewById(id);
      if (clearView == null) {
        break missingId;
      }

      // Unlike the clear ID, this one comes from com.exmidea.R rather than the imported
      // com.branoro.mmp2.R.
      id = com.exmidea.R.id.search;
      TextView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      return new ActivityMyPcBinding((LinearLayout) rootView, clearView, searchView);
    }
    // id still holds the ID that failed; if both views are absent, clear is checked first, so its
    // name is reported and search is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
