/*
 * Binds a selectable group title row: an arrow icon, a title text and a padding view under a
 * ConstraintLayout. inflate creates the row unattached, optionally adds it to the parent, and
 * passes it to bind. bind resolves the arrow, title and padding by ID and uses the root itself as
 * contentLayout, so root and contentLayout are the same object.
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

import com.branoro.mmp2.R;

public final class GroupTitleItemBinding implements ViewBinding {
  /**
   * Named root rather than rootView; getRoot returns this field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewPadding;

  public GroupTitleItemBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView arrow,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView title,
      @NonNull View viewPadding) {
    this.root = root;
    this.arrow = arrow;
    this.contentLayout = contentLayout;
    this.title = title;
    this.viewPadding = viewPadding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GroupTitleItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      // No lookup happens here, so contentLayout can never be reported as missing; the cast does
      // need a ConstraintLayout root, and because it runs before the title and padding lookups, a
      // root of another type fails with ClassCastException even when later views are also absent.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The title ID comes from another library's R class rather than the app's own, so the lookup
      // only succeeds if the layout uses that same ID.
      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_padding;
      View viewPadding = rootView.findViewById(id);
      if (viewPadding == null) {
        break missingId;
      }

      return new GroupTitleItemBinding((ConstraintLayout) rootView, arrow, contentLayout, title,
          viewPadding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GroupTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
