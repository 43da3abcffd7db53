/*
 * Binds the p_contacts_recycle_header_organization layout, a LinearLayout root that holds a
 * RecyclerView under R.id.node_title. inflate builds the tree detached, attaches it only on
 * request, and hands it to bind. bind does the single lookup and then casts the root, so either a
 * missing list or a root of the wrong type stops construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

import androidx.viewbinding.ViewBinding;

public final class OrganizationHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by R.id.node_title, although the field is called titleList.
   */
  @NonNull
  public final RecyclerView titleList;

  public OrganizationHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView titleList) {
    this.rootView = rootView;
    this.titleList = titleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganizationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; the optional attach follows and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_recycle_header_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.node_title;
      RecyclerView titleList = rootView.findViewById(id);
      if (titleList == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new OrganizationHeaderBinding((LinearLayout) rootView, titleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
