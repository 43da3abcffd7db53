/*
 * Binds an editable group-app list item: a FrameLayout root with delete, drag and edit icons plus
 * a name label. bind resolves the four children in the order delete, drag, edit, name and stops at
 * the first one missing. For example, if the drag icon is absent, the edit icon and name are never
 * looked up and the error reports the drag ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class GroupAppEditItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final TextView nameText;

  public GroupAppEditItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull ImageView dragIcon, @NonNull ImageView editIcon, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.dragIcon = dragIcon;
    this.editIcon = editIcon;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAppEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAppEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_group_app_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAppEditItemBinding bind(@NonNull View rootView) {
    int id;
    // On a break, control resumes after this block with id holding the failed lookup's ID; the
    // return inside the block is the only way out without throwing.
    missingId: {
      id = R.id.group_app_edit_del;
      ImageView deleteIcon = rootView.findViewById(R.id.group_app_edit_del);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.group_app_edit_drag;
      ImageView dragIcon = rootView.findViewById(R.id.group_app_edit_drag);
      if (dragIcon == null) {
        break missingId;
      }

      id = R.id.group_app_edit_icon;
      ImageView editIcon = rootView.findViewById(R.id.group_app_edit_icon);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.group_app_edit_name;
      TextView nameText = rootView.findViewById(R.id.group_app_edit_name);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new GroupAppEditItemBinding((FrameLayout) rootView, deleteIcon, dragIcon, editIcon,
          nameText);
    }
    // Builds the error from the last assigned id, for example group_app_edit_name when only the
    // label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
