/*
 * Gives typed access to the contacts index header: a LinearLayout root holding file transfer,
 * focused, group and organization rows, a checkbox image, and group and org icons. The layout and
 * most IDs come from com.branoro.mmp2.R, while the checkbox ID comes from the com.exmidea.R
 * imported here. inflate builds the tree and passes its root to bind, which looks up all seven
 * children in a fixed order and builds the binding only if each is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;

public final class ContactsIndexHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView checkbox;

  @NonNull
  public final LinearLayout fileTransferItem;

  @NonNull
  public final LinearLayout focusedItem;

  @NonNull
  public final AppCompatImageView groupIcon;

  @NonNull
  public final LinearLayout groupItem;

  @NonNull
  public final AppCompatImageView orgIcon;

  @NonNull
  public final LinearLayout organizationItem;

  public ContactsIndexHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView checkbox, @NonNull LinearLayout fileTransferItem,
      @NonNull LinearLayout focusedItem, @NonNull AppCompatImageView groupIcon,
      @NonNull LinearLayout groupItem, @NonNull AppCompatImageView orgIcon,
      @NonNull LinearLayout organizationItem) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.fileTransferItem = fileTransferItem;
    this.focusedItem = focusedItem;
    this.groupIcon = groupIcon;
    this.groupItem = groupItem;
    this.orgIcon = orgIcon;
    this.organizationItem = organizationItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsIndexHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsIndexHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name comes from com.branoro.mmp2.R. The bare R here would resolve to com.exmidea.R
    // instead.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_contacts_recycle_header_index, parent,
        false);
    // parent only has to be non-null when attachToParent is true; otherwise this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsIndexHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in declaration order and the first null one breaks out, so a layout
    // missing both checkbox and group_item reports only checkbox.
    missingId: {
      // This ID is resolved through com.exmidea.R, unlike the fully qualified IDs that follow.
      id = R.id.checkbox;
      AppCompatImageView checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.file_transfer_item;
      LinearLayout fileTransferItem = rootView.findViewById(id);
      if (fileTransferItem == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.focused_item;
      LinearLayout focusedItem = rootView.findViewById(id);
      if (focusedItem == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.group_icon;
      AppCompatImageView groupIcon = rootView.findViewById(id);
      if (groupIcon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.group_item;
      LinearLayout groupItem = rootView.findViewById(id);
      if (groupItem == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.org_icon;
      AppCompatImageView orgIcon = rootView.findViewById(id);
      if (orgIcon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.organization_item;
      LinearLayout organizationItem = rootView.findViewById(id);
      if (organizationItem == null) {
        break missingId;
      }

      // Constructor arguments follow the same order as the fields; the cast requires a
      // LinearLayout root.
      return new ContactsIndexHeaderBinding((LinearLayout) rootView, checkbox, fileTransferItem,
          focusedItem, groupIcon, groupItem, orgIcon, organizationItem);
    }
    // Converts the failing ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
