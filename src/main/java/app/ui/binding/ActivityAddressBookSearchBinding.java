/*
 * Gives typed access to the views of the address-book search layout: a dialog text, a list frame,
 * a sticky-header contact list and a sidebar. Both inflate methods build the view tree and pass
 * its root to bind. bind looks up each child under that root and throws if any is missing, so a
 * returned binding has every field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ActivityAddressBookSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final FrameLayout listViewLayout;

  @NonNull
  public final StickyListHeadersListView contactsList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Sidebar sidebar;

  public ActivityAddressBookSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogText, @NonNull FrameLayout listViewLayout,
      @NonNull StickyListHeadersListView contactsList, @NonNull LinearLayout contentLayout,
      @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.listViewLayout = listViewLayout;
    this.contactsList = contactsList;
    this.contentLayout = contentLayout;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressBookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressBookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The parent only shapes the root's layout params, and
    // addView attaches below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_address_book_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressBookSearchBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in a fixed order, so the error names the first view that is absent. For example,
    // if lv_contacts is missing, the block exits there with id set to lv_contacts, and sidebar is
    // never checked.
    missingId: {
      id = R.id.dialog_tv;
      TextView dialogText = rootView.findViewById(R.id.dialog_tv);
      if (dialogText == null) {
        break missingId;
      }

      // This id is taken from a different package's R class than the other lookups.
      id = com.exmidea.R.id.listview_layout;
      FrameLayout listViewLayout = rootView.findViewById(com.exmidea.R.id.listview_layout);
      if (listViewLayout == null) {
        break missingId;
      }

      id = R.id.lv_contacts;
      StickyListHeadersListView contactsList = rootView.findViewById(R.id.lv_contacts);
      if (contactsList == null) {
        break missingId;
      }

      // No lookup happens and id is not changed: contentLayout is the root itself, so both fields
      // point to one view. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.sidebar;
      Sidebar sidebar = rootView.findViewById(R.id.sidebar);
      if (sidebar == null) {
        break missingId;
      }

      return new ActivityAddressBookSearchBinding((LinearLayout) rootView, dialogText,
          listViewLayout, contactsList, contentLayout, sidebar);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
