/*
 * Binds a group app list item: icon, title, subtitle, an arrow and a handle text with its own
 * RelativeLayout, all under a RelativeLayout root. Both inflate overloads end in bind on the
 * freshly inflated root, which finds the six children by ID and fails with a NullPointerException
 * naming the first absent one. The fields are final and set once in the constructor, so a binding
 * keeps referring to the views found at bind time.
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

public final class GroupAppItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView handle;

  @NonNull
  public final RelativeLayout handleLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public GroupAppItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView handle, @NonNull RelativeLayout handleLayout, @NonNull ImageView icon,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.handle = handle;
    this.handleLayout = handleLayout;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAppItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // IDs are checked in the order arrow, handle, handle_layout, icon, subtitle, title; for
      // example, if only title is missing, five lookups succeed and the message names
      // group_app_item_title.
      id = R.id.group_app_item_arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.group_app_item_handle;
      TextView handle = rootView.findViewById(id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.group_app_item_handle_layout;
      // findViewById searches the whole subtree of the root, so handle and handleLayout are each
      // resolved from the root independently, whatever their nesting in the layout.
      RelativeLayout handleLayout = rootView.findViewById(id);
      if (handleLayout == null) {
        break missingId;
      }

      id = R.id.group_app_item_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.group_app_item_subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.group_app_item_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; a root of another type fails with
      // ClassCastException once all six views are found.
      return new GroupAppItemBinding((RelativeLayout) rootView, arrow, handle, handleLayout, icon,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GroupAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_group_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
