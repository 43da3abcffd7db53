/*
 * Binds one row layout, view_organization_groups_item, exposing its check box and name label. The
 * layout id and the label's id are read from com.branoro.mmp2.R, while the check box id comes from
 * the imported com.exmidea.R, so both resource classes must describe views in the same inflated
 * layout. inflate hands the new root to bind, which checks the check box first and then the label.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class OrganizationGroupItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView nameTv;

  public OrganizationGroupItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganizationGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row root. Attaching with attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.view_organization_groups_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationGroupItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // If both views are absent, the message names checkbox, because it is the first lookup.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      // This id is read from com.branoro.mmp2.R, while the check box id comes from the imported R
      // class. Both must name views inside this layout.
      id = com.branoro.mmp2.R.id.name_tv;
      TextView nameTv = (TextView) rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the row root is not a LinearLayout.
      return new OrganizationGroupItemBinding((LinearLayout) rootView, checkbox, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
