/*
 * Gives typed access to the p_session_session_item_surface_view layout: a FrameLayout root and
 * eleven child views, covering a checkbox with its wrapper, title, subtitle, date, icon and mute
 * views, a new-message marker, and the layouts around them. inflate builds the tree, optionally
 * attaches it to a parent, and passes the root to bind. bind resolves the ids from two different R
 * classes in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * The container field and rootView refer to the same FrameLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;
import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.drarezo.widget.McCheckBox;

public final class SessionItemSurfaceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxWrapper;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView messageItemDate;

  @NonNull
  public final ImageView messageItemIcon;

  @NonNull
  public final AppCompatImageView messageItemMute;

  @NonNull
  public final EmojiconTextView messageItemSubtitle;

  @NonNull
  public final TextView messageItemTitle;

  @NonNull
  public final LinearLayout sessionContentLayout;

  @NonNull
  public final View sessionHasNewMsg;

  @NonNull
  public final LinearLayout sessionRightLayout;


  /**
   * container is the last argument, but bind passes the same object as rootView, so holders of
   * either field share one view.
   */
  public SessionItemSurfaceBinding(@NonNull FrameLayout rootView, @NonNull McCheckBox checkbox,
      @NonNull LinearLayout checkboxWrapper, @NonNull RelativeLayout itemLayout,
      @NonNull TextView messageItemDate, @NonNull ImageView messageItemIcon,
      @NonNull AppCompatImageView messageItemMute,
      @NonNull EmojiconTextView messageItemSubtitle, @NonNull TextView messageItemTitle,
      @NonNull LinearLayout sessionContentLayout, @NonNull View sessionHasNewMsg,
      @NonNull LinearLayout sessionRightLayout, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxWrapper = checkboxWrapper;
    this.itemLayout = itemLayout;
    this.messageItemDate = messageItemDate;
    this.messageItemIcon = messageItemIcon;
    this.messageItemMute = messageItemMute;
    this.messageItemSubtitle = messageItemSubtitle;
    this.messageItemTitle = messageItemTitle;
    this.sessionContentLayout = sessionContentLayout;
    this.sessionHasNewMsg = sessionHasNewMsg;
    this.sessionRightLayout = sessionRightLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionItemSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionItemSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and every id except checkbox come from com.branoro.mmp2.R. The unqualified R in
    // this file is com.exmidea.R.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_session_session_item_surface_view,
        parent, false);
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // attaching it. This addView attaches it only when the caller asks, so bind always receives
    // the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public final FrameLayout container;

  @NonNull
  public static SessionItemSurfaceBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the id of the view that
    // returned null.
    int id;
    missingId: {
      // checkbox is looked up first, so when it is absent it is reported ahead of any other
      // missing id.
      id = R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      // From here on every id is written fully qualified. For example, if every lookup up to
      // message_item_icon succeeds but message_item_mute fails, id equals
      // com.branoro.mmp2.R.id.message_item_mute at the break.
      id = com.branoro.mmp2.R.id.checkbox_wrapper;
      LinearLayout checkboxWrapper = rootView.findViewById(id);
      if (checkboxWrapper == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.item_layout;
      RelativeLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_date;
      TextView messageItemDate = rootView.findViewById(id);
      if (messageItemDate == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_icon;
      ImageView messageItemIcon = rootView.findViewById(id);
      if (messageItemIcon == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_mute;
      AppCompatImageView messageItemMute = rootView.findViewById(id);
      if (messageItemMute == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_subtitle;
      EmojiconTextView messageItemSubtitle = rootView.findViewById(id);
      if (messageItemSubtitle == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_title;
      TextView messageItemTitle = rootView.findViewById(id);
      if (messageItemTitle == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.session_content_layout;
      LinearLayout sessionContentLayout = rootView.findViewById(id);
      if (sessionContentLayout == null) {
        break missingId;
      }

      // This lookup is typed only as View, so any view type carrying this id is accepted.
      id = com.branoro.mmp2.R.id.session_has_new_msg;
      View sessionHasNewMsg = rootView.findViewById(id);
      if (sessionHasNewMsg == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.session_right_layout;
      LinearLayout sessionRightLayout = rootView.findViewById(id);
      if (sessionRightLayout == null) {
        break missingId;
      }

      // The cast runs after all eleven lookups succeed, so an absent id is reported before a
      // non-FrameLayout root raises ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      return new SessionItemSurfaceBinding((FrameLayout) rootView, checkbox, checkboxWrapper,
          itemLayout, messageItemDate, messageItemIcon, messageItemMute, messageItemSubtitle,
          messageItemTitle, sessionContentLayout, sessionHasNewMsg, sessionRightLayout, container);
    }
    // Turns the failing id, from whichever R class supplied it, into its qualified resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
