/*
 * Binds an organization index title row, a RelativeLayout root holding a view named left and a
 * TextView title. Both inflate overloads end in bind, which checks left and then title. It throws
 * a NullPointerException naming the first missing id, so a built binding holds both views.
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

import com.exmidea.R;

public final class OrganizationIndexTitleListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Typed as a plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View left;

  @NonNull
  public final TextView title;

  public OrganizationIndexTitleListItemBinding(@NonNull RelativeLayout root, @NonNull View left,
      @NonNull TextView title) {
    this.root = root;
    this.left = left;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static OrganizationIndexTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganizationIndexTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.branoro.mmp2.R, while the ids below come from com.exmidea.R and
    // butterknife.R. Changing an import changes which id is searched.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.view_organization_index_title_list_item,
        parent, false);
    // When attachToParent is true, parent must be non-null; the row is added through addView
    // because inflate was told not to attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationIndexTitleListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.left;
      View left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      // Written out in full because the imported R is com.exmidea.R; the row's title must carry
      // the integer that butterknife.R.id.title holds.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast unchecked, so a top view that is not a RelativeLayout throws
      // ClassCastException.
      return new OrganizationIndexTitleListItemBinding((RelativeLayout) rootView, left, title);
    }
    // id holds either left or title, whichever lookup broke out, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
