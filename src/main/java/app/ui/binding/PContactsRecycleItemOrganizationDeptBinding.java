/*
 * Holds the views of one department row in an organization list from
 * p_contacts_recycle_item_organization_dept. The row has an arrow image, an McCheckBox, an icon, a
 * name and a user-count text on a constraint-layout root. The inflate overloads create the row and
 * pass its root to bind. bind resolves five ids in order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class PContactsRecycleItemOrganizationDeptBinding implements ViewBinding {
  /**
   * Constraint-layout root of the row, returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  /**
   * Typed as McCheckBox, so the view under its id must be that class or bind's assignment throws
   * ClassCastException.
   */
  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView userCount;

  /**
   * Takes the resolved views as they are, without null checks; bind supplies the guarantee.
   */
  public PContactsRecycleItemOrganizationDeptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull McCheckBox checkbox,
      @NonNull AppCompatImageView icon, @NonNull TextView name, @NonNull TextView userCount) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.checkbox = checkbox;
    this.icon = icon;
    this.name = name;
    this.userCount = userCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsRecycleItemOrganizationDeptBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached row with no parent; a list adapter would normally use the three-argument
    // overload with its parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsRecycleItemOrganizationDeptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row the parent's layout params. A true
    // flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_organization_dept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsRecycleItemOrganizationDeptBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Labeled block: any null breaks to the throw with id left on the lookup that failed.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      // This id and the icon id below come from other packages' R classes, while arrow, name and
      // user_count use the imported R. Each lookup still needs a view with that exact id value in
      // the row.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = butterknife.R.id.icon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.user_count;
      TextView userCount = rootView.findViewById(id);
      if (userCount == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the root cast throws
      // ClassCastException if it is not a ConstraintLayout.
      return new PContactsRecycleItemOrganizationDeptBinding((ConstraintLayout) rootView, arrow,
          checkbox, icon, name, userCount);
    }
    // Example: arrow found but the checkbox id missing leaves id on that checkbox id, and the
    // icon, name and count lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
