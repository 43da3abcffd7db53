/*
 * Gives typed access to the views of one group-type item row: a title, a subtitle, an icon and a
 * handle, under a RelativeLayout root. inflate builds the row and hands the root to bind. bind
 * finds the four children and throws on the first missing one. The groupTypeItemLayout field is
 * taken from the root itself, not from a lookup.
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

public final class GroupTypeItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView groupTypeItemHandle;

  @NonNull
  public final ImageView groupTypeItemIcon;

  @NonNull
  public final RelativeLayout groupTypeItemLayout;

  @NonNull
  public final TextView groupTypeItemSubtitle;

  @NonNull
  public final TextView groupTypeItemTitle;

  /**
   * Stores each reference unchecked; nothing here prevents null when called directly rather than
   * through bind.
   */
  public GroupTypeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView groupTypeItemHandle, @NonNull ImageView groupTypeItemIcon,
      @NonNull RelativeLayout groupTypeItemLayout, @NonNull TextView groupTypeItemSubtitle,
      @NonNull TextView groupTypeItemTitle) {
    this.rootView = rootView;
    this.groupTypeItemHandle = groupTypeItemHandle;
    this.groupTypeItemIcon = groupTypeItemIcon;
    this.groupTypeItemLayout = groupTypeItemLayout;
    this.groupTypeItemSubtitle = groupTypeItemSubtitle;
    this.groupTypeItemTitle = groupTypeItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row. When attachToParent is true, addView does it, and
    // parent must then be non-null. When the row is inflated for a list item, the container
    // normally attaches it, so attachToParent would be false.
    View root = inflater.inflate(R.layout.view_group_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupTypeItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Each of the four lookups sets id first, so the error names the first absent child in order.
    // For example, with the icon missing, id is group_type_item_icon, and subtitle and title are
    // never searched.
    missingId: {
      id = R.id.group_type_item_handle;
      ImageView groupTypeItemHandle = rootView.findViewById(R.id.group_type_item_handle);
      if (groupTypeItemHandle == null) {
        break missingId;
      }

      id = R.id.group_type_item_icon;
      ImageView groupTypeItemIcon = rootView.findViewById(R.id.group_type_item_icon);
      if (groupTypeItemIcon == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so id is left alone and groupTypeItemLayout is the same
      // object as rootView. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout groupTypeItemLayout = (RelativeLayout) rootView;

      id = R.id.group_type_item_subtitle;
      TextView groupTypeItemSubtitle = rootView.findViewById(R.id.group_type_item_subtitle);
      if (groupTypeItemSubtitle == null) {
        break missingId;
      }

      id = R.id.group_type_item_title;
      TextView groupTypeItemTitle = rootView.findViewById(R.id.group_type_item_title);
      if (groupTypeItemTitle == null) {
        break missingId;
      }

      // This repeats the cast above on the same root, so both fields hold one reference.
      return new GroupTypeItemBinding((RelativeLayout) rootView, groupTypeItemHandle,
          groupTypeItemIcon, groupTypeItemLayout, groupTypeItemSubtitle, groupTypeItemTitle);
    }
    // The message uses the id's resource name, as returned by getResourceName, not its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
