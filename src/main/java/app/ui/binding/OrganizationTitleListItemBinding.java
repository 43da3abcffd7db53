/*
 * Binds a title row in an organization list: a RelativeLayout root with an arrow icon, a plain
 * View named line, and a title label. bind checks arrow, line and title_tv in that order and
 * throws naming the first absent one; otherwise it returns a binding whose four fields are all
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class OrganizationTitleListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * Held as a plain View, so the lookup accepts any widget with this ID.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView titleText;

  public OrganizationTitleListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull View line, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.line = line;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrganizationTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_organization_title_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationTitleListItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the error after the block can name it.
    missingId: {
      id = R.id.arrow;
      ImageView arrowIcon = rootView.findViewById(R.id.arrow);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleText = rootView.findViewById(R.id.title_tv);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException even when
      // all three children exist.
      return new OrganizationTitleListItemBinding((RelativeLayout) rootView, arrowIcon, line,
          titleText);
    }
    // If only title_tv is missing, both earlier lookups pass and the message names title_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
