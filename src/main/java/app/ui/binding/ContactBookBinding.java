/*
 * Holds typed references to the contact book screen's views: an access panel, a call frame, a
 * dialog text, a floating button, a sticky-header contact list and a sidebar. The inflate
 * overloads build the activity_contact_book tree and pass its root to bind. bind looks up each
 * child by ID in field order and throws, naming the first ID it does not find. The root must be a
 * FrameLayout, because bind casts it when building the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ContactBookBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout accessLayout;

  @NonNull
  public final FrameLayout callFrame;

  /**
   * bind finds this under the resource ID dialog_tv, not under a name that matches the field.
   */
  @NonNull
  public final TextView dialogText;

  @NonNull
  public final ImageView floatingButton;

  @NonNull
  public final StickyListHeadersListView lvContacts;

  @NonNull
  public final Sidebar sidebar;

  public ContactBookBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout accessLayout,
      @NonNull FrameLayout callFrame, @NonNull TextView dialogText,
      @NonNull ImageView floatingButton, @NonNull StickyListHeadersListView lvContacts,
      @NonNull Sidebar sidebar) {
    this.rootView = rootView;
    this.accessLayout = accessLayout;
    this.callFrame = callFrame;
    this.dialogText = dialogText;
    this.floatingButton = floatingButton;
    this.lvContacts = lvContacts;
    this.sidebar = sidebar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBookBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // A break leaves this block and skips the return, so the lines after it run only when id holds
    // the missing view's ID. For instance, a missing sidebar is checked last and is reported only
    // after the five earlier lookups succeed.
    missingId:  {
      final LinearLayout accessLayout = rootView.findViewById(R.id.access_layout);
      if (accessLayout == null) {
        id = R.id.access_layout;
        break missingId;
      }

      final FrameLayout callFrame = rootView.findViewById(R.id.call_frame);
      if (callFrame == null) {
        id = R.id.call_frame;
        break missingId;
      }

      final TextView dialogText = rootView.findViewById(R.id.dialog_tv);
      if (dialogText == null) {
        id = R.id.dialog_tv;
        break missingId;
      }

      final ImageView floatingButton = rootView.findViewById(R.id.floating_button);
      if (floatingButton == null) {
        id = R.id.floating_button;
        break missingId;
      }

      final StickyListHeadersListView lvContacts = rootView.findViewById(R.id.lv_contacts);
      if (lvContacts == null) {
        id = R.id.lv_contacts;
        break missingId;
      }

      final Sidebar sidebar = rootView.findViewById(R.id.sidebar);
      if (sidebar == null) {
        id = R.id.sidebar;
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new ContactBookBinding((FrameLayout) rootView, accessLayout, callFrame, dialogText,
          floatingButton, lvContacts, sidebar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContactBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent is used only to build layout params; when attachment is
    // requested it happens through addView before binding.
    final View root = inflater.inflate(R.layout.activity_contact_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
