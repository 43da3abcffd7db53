/*
 * Binds the left-side chat list cell: avatar, name, two bubble layouts, a checkbox, date and time,
 * read state and tip views. Either inflate path ends in bind, which resolves twelve child ids one
 * after another, casts each to its concrete widget type, and builds the binding only if all of
 * them are present. A missing id ends the lookup at that point and is reported by name through a
 * NullPointerException. Nothing is cached, so each bind call searches the tree anew.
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

import com.drarezo.session.widget.ChatBubbleLayout;
import com.drarezo.session.widget.ChatExtendBubbleLayout;
import com.drarezo.widget.McCheckBox;
import com.branoro.mmp2.R;

public final class ChatLeftCellItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ChatBubbleLayout bubbleLayout;

  /**
   * Cast straight to McCheckBox, so a view of another type under this id fails with
   * ClassCastException rather than with the missing-id exception.
   */
  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView extLabel;

  @NonNull
  public final ChatExtendBubbleLayout extendBubbleLayout;

  @NonNull
  public final TextView groupAssistantNickName;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView nonTrackLogo;

  @NonNull
  public final TextView nonTrackTips;

  @NonNull
  public final TextView readState;

  @NonNull
  public final ImageView tipsIcon;

  /**
   * Fields are final and set once here, and the binding keeps no other state, so one instance
   * stays tied to one inflated cell.
   */
  public ChatLeftCellItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ChatBubbleLayout bubbleLayout, @NonNull McCheckBox checkbox,
      @NonNull TextView datetime, @NonNull TextView extLabel,
      @NonNull ChatExtendBubbleLayout extendBubbleLayout,
      @NonNull TextView groupAssistantNickName, @NonNull TextView name,
      @NonNull ImageView nonTrackLogo, @NonNull TextView nonTrackTips,
      @NonNull TextView readState, @NonNull ImageView tipsIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bubbleLayout = bubbleLayout;
    this.checkbox = checkbox;
    this.datetime = datetime;
    this.extLabel = extLabel;
    this.extendBubbleLayout = extendBubbleLayout;
    this.groupAssistantNickName = groupAssistantNickName;
    this.name = name;
    this.nonTrackLogo = nonTrackLogo;
    this.nonTrackTips = nonTrackTips;
    this.readState = readState;
    this.tipsIcon = tipsIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLeftCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLeftCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive layout params; attaching is done by hand below so that
    // the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.p_session_chat_list_left_cell_item, parent, false);
    if (attachToParent) {
      // parent is marked nullable, but it must be non-null whenever attachToParent is true or this
      // call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLeftCellItemBinding bind(@NonNull View rootView) {
    int id;
    // Each findViewById is followed by a null check that breaks out with id left at the failing
    // resource; for example, if avatar and bubble_layout exist but the checkbox does not, id ends
    // as the checkbox id.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = (ImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      ChatBubbleLayout bubbleLayout = (ChatBubbleLayout) rootView.findViewById(id);
      if (bubbleLayout == null) {
        break missingId;
      }

      // This id comes from a different R class than every other lookup here, so the layout must
      // use that class's id for this view to be found.
      id = com.exmidea.R.id.checkbox;
      McCheckBox checkbox = (McCheckBox) rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = (TextView) rootView.findViewById(id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.ext_label;
      TextView extLabel = (TextView) rootView.findViewById(id);
      if (extLabel == null) {
        break missingId;
      }

      id = R.id.extend_bubble_layout;
      ChatExtendBubbleLayout extendBubbleLayout = (ChatExtendBubbleLayout) rootView.findViewById(id);
      if (extendBubbleLayout == null) {
        break missingId;
      }

      id = R.id.group_assistant_nick_name;
      TextView groupAssistantNickName = (TextView) rootView.findViewById(id);
      if (groupAssistantNickName == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.non_track_logo;
      ImageView nonTrackLogo = (ImageView) rootView.findViewById(id);
      if (nonTrackLogo == null) {
        break missingId;
      }

      id = R.id.non_track_tips;
      TextView nonTrackTips = (TextView) rootView.findViewById(id);
      if (nonTrackTips == null) {
        break missingId;
      }

      id = R.id.read_state;
      TextView readState = (TextView) rootView.findViewById(id);
      if (readState == null) {
        break missingId;
      }

      id = R.id.tips_icon;
      ImageView tipsIcon = (ImageView) rootView.findViewById(id);
      if (tipsIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children are found, so a wrong
      // root type shows up last.
      return new ChatLeftCellItemBinding((ConstraintLayout) rootView, avatar, bubbleLayout,
          checkbox, datetime, extLabel, extendBubbleLayout, groupAssistantNickName, name,
          nonTrackLogo, nonTrackTips, readState, tipsIcon);
    }
    // Reached only through a break, when id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
