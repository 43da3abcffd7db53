/*
 * Binds the group app chat item layout, a CardView root holding an icon ImageView and a label
 * TextView. Both inflate overloads end in bind, which looks up the icon and then the text. It
 * throws a NullPointerException naming whichever is missing first, so a built binding holds both
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.branoro.mmp2.R;

public final class GroupAppChatItemBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final ImageView groupAppIcon;

  @NonNull
  public final TextView groupAppText;

  public GroupAppChatItemBinding(@NonNull CardView root, @NonNull ImageView groupAppIcon,
      @NonNull TextView groupAppText) {
    this.root = root;
    this.groupAppIcon = groupAppIcon;
    this.groupAppText = groupAppText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static GroupAppChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAppChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params for the card without attaching it;
    // attaching happens only through addView below.
    View root = inflater.inflate(R.layout.view_group_app_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAppChatItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.group_app_icon;
      ImageView groupAppIcon = rootView.findViewById(id);
      if (groupAppIcon == null) {
        break missingId;
      }

      id = R.id.group_app_text;
      TextView groupAppText = rootView.findViewById(id);
      if (groupAppText == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose top view is not a CardView throws
      // ClassCastException here.
      return new GroupAppChatItemBinding((CardView) rootView, groupAppIcon, groupAppText);
    }
    // Reached only through a break. id holds the failed lookup, group_app_icon or group_app_text,
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
