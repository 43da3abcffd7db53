/*
 * Holds typed references to a group member row: avatar, checkbox, description, a label button and
 * name. The inflate overloads build the p_search_recycle_item_group_member tree and hand its root
 * to bind. bind looks each child up by ID and throws, naming the first one missing. The root must
 * be a ConstraintLayout and is stored in both rootView and rootLayout, which refer to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class GroupMemberItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final McCheckBox checkBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final McButton label;

  @NonNull
  public final TextView name;

  /**
   * bind sets this from the root itself rather than finding it by ID, so it always equals
   * rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public GroupMemberItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull McCheckBox checkBox, @NonNull TextView description, @NonNull McButton label,
      @NonNull TextView name, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.checkBox = checkBox;
    this.description = description;
    this.label = label;
    this.name = name;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMemberItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // The block ends early through break whenever a lookup returns null, skipping the return; the
    // lines after it run only with id set to that missing view's ID.
    missingId:  {
      final ImageView avatar = rootView.findViewById(R.id.avatar);
      if (avatar == null) {
        id = R.id.avatar;
        break missingId;
      }

      // The checkbox ID is taken from the com.exmidea R class, while the other IDs here come from
      // the imported R.
      final McCheckBox checkBox = rootView.findViewById(com.exmidea.R.id.checkbox);
      if (checkBox == null) {
        id = com.exmidea.R.id.checkbox;
        break missingId;
      }

      final TextView description = rootView.findViewById(R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }

      final McButton label = rootView.findViewById(R.id.label);
      if (label == null) {
        id = R.id.label;
        break missingId;
      }

      final TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        id = R.id.name;
        break missingId;
      }

      // The root is cast, not searched, so a root of another type throws ClassCastException here
      // even though all five children were found.
      final ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new GroupMemberItemBinding((ConstraintLayout) rootView, avatar, checkBox, description,
          label, name, rootLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GroupMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; if attachment is requested,
    // addView does it before binding.
    final View root = inflater.inflate(R.layout.p_search_recycle_item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
