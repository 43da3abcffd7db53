/*
 * Binds the view_adapter_org_depart_search layout, a RelativeLayout root with two TextViews.
 * inflate creates the tree, and bind finds name and then parent_depart_name, stopping at the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class OrgDepartSearchItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView parentDepartName;

  /**
   * Stores the given views without checks; bind is the path that verifies them first.
   */
  public OrgDepartSearchItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView name,
      @NonNull TextView parentDepartName) {
    this.rootView = rootView;
    this.name = name;
    this.parentDepartName = parentDepartName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrgDepartSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrgDepartSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so that the returned view is the root bind expects. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_adapter_org_depart_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrgDepartSearchItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.parent_depart_name;
      TextView parentDepartName = rootView.findViewById(id);
      if (parentDepartName == null) {
        break missingId;
      }

      // The cast happens after both lookups, so a wrongly typed root throws ClassCastException
      // only when both children exist.
      return new OrgDepartSearchItemBinding((RelativeLayout) rootView, name, parentDepartName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
