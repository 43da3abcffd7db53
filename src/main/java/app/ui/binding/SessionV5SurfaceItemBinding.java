/*
 * Gives typed access to nine child views found under the inflated root. Either inflate overload
 * builds the tree and hands it to bind. bind checks each child id in a fixed order and exits the
 * labeled block at the first null result. The error path reports that id by name. Otherwise the
 * root is cast and all references are passed to the constructor, which stores them as they are.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.exmidea.R;
import com.drarezo.widget.McCheckBox;

/**
 * Holds the views of layout p_session_v5_item_surface_view, whose root is a FrameLayout. The
 * imported R is com.exmidea.R, while the layout and most ids are qualified with com.branoro.mmp2.R.
 */
public final class SessionV5SurfaceItemBinding implements ViewBinding {
  /**
   * The inflated root. getRoot returns it, and bind fills it from the cast at the end.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final LinearLayout checkboxWrapper;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView itemTitleIcon;

  @NonNull
  public final TextView messageItemDate;

  @NonNull
  public final ImageView messageItemIcon;

  @NonNull
  public final ImageView messageItemMute;

  @NonNull
  public final TextView messageItemSubtitle;

  @NonNull
  public final TextView messageItemTitle;

  /**
   * Takes the views without any null check; only bind confirms that every one exists before
   * calling it.
   */
  public SessionV5SurfaceItemBinding(@NonNull FrameLayout rootView, @NonNull McCheckBox checkbox,
      @NonNull LinearLayout checkboxWrapper, @NonNull ConstraintLayout itemLayout,
      @NonNull ImageView itemTitleIcon, @NonNull TextView messageItemDate,
      @NonNull ImageView messageItemIcon, @NonNull ImageView messageItemMute,
      @NonNull TextView messageItemSubtitle, @NonNull TextView messageItemTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxWrapper = checkboxWrapper;
    this.itemLayout = itemLayout;
    this.itemTitleIcon = itemTitleIcon;
    this.messageItemDate = messageItemDate;
    this.messageItemIcon = messageItemIcon;
    this.messageItemMute = messageItemMute;
    this.messageItemSubtitle = messageItemSubtitle;
    this.messageItemTitle = messageItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionV5SurfaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionV5SurfaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded, so that inflate returns the new root rather than parent.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(com.branoro.mmp2.R.layout.p_session_v5_item_surface_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup so that it names the failed view when the block is left.
   * For example, with checkbox present and item_layout missing, id equals
   * com.branoro.mmp2.R.id.item_layout at the throw.
   */
  @NonNull
  public static SessionV5SurfaceItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This id comes from com.exmidea.R, and the rest come from com.branoro.mmp2.R. findViewById
      // matches only the int value, so each id must exist in the inflated layout whichever class
      // supplies it.
      id = R.id.checkbox;
      McCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      // Checked after checkbox, so a layout missing both reports only the checkbox id.
      id = com.branoro.mmp2.R.id.checkbox_wrapper;
      LinearLayout checkboxWrapper = rootView.findViewById(id);
      if (checkboxWrapper == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.item_layout;
      ConstraintLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.item_title_icon;
      ImageView itemTitleIcon = rootView.findViewById(id);
      if (itemTitleIcon == null) {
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
      ImageView messageItemMute = rootView.findViewById(id);
      if (messageItemMute == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_subtitle;
      TextView messageItemSubtitle = rootView.findViewById(id);
      if (messageItemSubtitle == null) {
        break missingId;
      }

      id = com.branoro.mmp2.R.id.message_item_title;
      TextView messageItemTitle = rootView.findViewById(id);
      if (messageItemTitle == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups succeed. A root that is not a FrameLayout
      // then throws ClassCastException instead of the missing-view exception.
      return new SessionV5SurfaceItemBinding((FrameLayout) rootView, checkbox, checkboxWrapper,
          itemLayout, itemTitleIcon, messageItemDate, messageItemIcon, messageItemMute,
          messageItemSubtitle, messageItemTitle);
    }
    // getResourceName gives the full resource name for the message, and it throws
    // Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
