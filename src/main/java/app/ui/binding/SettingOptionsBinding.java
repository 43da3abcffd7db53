/*
 * Wraps the setting_options layout: inflate builds the view tree from the layout resource and
 * hands its root to bind. bind looks up each required child by id, fails with the first id it
 * cannot find, and otherwise returns one object holding direct references to every view. Callers
 * then reach rows through the public final fields instead of repeated findViewById calls, and
 * getRoot gives the outer LinearLayout to place on screen. The references are fixed at bind time,
 * so a binding belongs to exactly one view tree; inflating again yields a new binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.branoro.mmp2.R;
import com.drarezo.widget.SettingOptionView;

/**
 * Binding for setting_options, the option rows of the group settings screen.
 */
public final class SettingOptionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object passed to bind, cast to
   * LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout assistantLayout;

  @NonNull
  public final RecyclerView assistantList;

  @NonNull
  public final SettingOptionView assistantOption;

  @NonNull
  public final SettingOptionView chatRecordOption;

  @NonNull
  public final SettingOptionView clearHistoryOption;

  @NonNull
  public final TextView cocoEditLabel;

  @NonNull
  public final SettingOptionView cocoEditOption;

  @NonNull
  public final SettingOptionView cocoMemberOption;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final SettingOptionView groupAppOption;

  @NonNull
  public final SettingOptionView infoOption;

  @NonNull
  public final SettingOptionView manageOption;

  @NonNull
  public final RecyclerView memberList;

  @NonNull
  public final SettingOptionView memberOption;

  @NonNull
  public final SettingOptionView muteOption;

  @NonNull
  public final SettingOptionView muteSwitch;

  @NonNull
  public final SettingOptionView starSwitch;

  @NonNull
  public final SettingOptionView stickySwitch;

  /**
   * Private, so bind is the only way in: every argument has already passed the null checks there,
   * which is what lets every field carry NonNull.
   */
  private SettingOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout assistantLayout, @NonNull RecyclerView assistantList, @NonNull SettingOptionView assistantOption, @NonNull SettingOptionView chatRecordOption, @NonNull SettingOptionView clearHistoryOption, @NonNull TextView cocoEditLabel, @NonNull SettingOptionView cocoEditOption, @NonNull SettingOptionView cocoMemberOption, @NonNull Button dismissButton, @NonNull SettingOptionView groupAppOption, @NonNull SettingOptionView infoOption, @NonNull SettingOptionView manageOption, @NonNull RecyclerView memberList, @NonNull SettingOptionView memberOption, @NonNull SettingOptionView muteOption, @NonNull SettingOptionView muteSwitch, @NonNull SettingOptionView starSwitch, @NonNull SettingOptionView stickySwitch) {
    this.rootView = rootView;
    this.assistantLayout = assistantLayout;
    this.assistantList = assistantList;
    this.assistantOption = assistantOption;
    this.chatRecordOption = chatRecordOption;
    this.clearHistoryOption = clearHistoryOption;
    this.cocoEditLabel = cocoEditLabel;
    this.cocoEditOption = cocoEditOption;
    this.cocoMemberOption = cocoMemberOption;
    this.dismissButton = dismissButton;
    this.groupAppOption = groupAppOption;
    this.infoOption = infoOption;
    this.manageOption = manageOption;
    this.memberList = memberList;
    this.memberOption = memberOption;
    this.muteOption = muteOption;
    this.muteSwitch = muteSwitch;
    this.starSwitch = starSwitch;
    this.stickySwitch = stickySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root's layout_ attributes are dropped
   * because there is no container to build layout params for.
   */
  @NonNull
  public static SettingOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so a given parent only supplies layout params for the
    // root; attaching, when asked, is done by the addView below.
    View root = inflater.inflate(R.layout.setting_options, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly; with
    // a null parent only false works.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOptionsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when the labeled block is left early it still
    // names the view that was missing.
    int id;
    // Each break jumps past the return to the throw below; lookups run in declaration order, so if
    // several views are missing the exception reports the first, for example assistant_layout
    // before sticky_switch.
    missingId: {
      id = R.id.assistant_layout;
      // findViewById searches the root and all its descendants and returns null when no view has
      // the id; a found view of another type fails with ClassCastException at this assignment.
      LinearLayout assistantLayout = rootView.findViewById(id);
      if (assistantLayout == null) {
        break missingId;
      }

      id = R.id.assistant_list;
      RecyclerView assistantList = rootView.findViewById(id);
      if (assistantList == null) {
        break missingId;
      }

      id = R.id.assistant_option;
      SettingOptionView assistantOption = rootView.findViewById(id);
      if (assistantOption == null) {
        break missingId;
      }

      id = R.id.chat_record_option;
      SettingOptionView chatRecordOption = rootView.findViewById(id);
      if (chatRecordOption == null) {
        break missingId;
      }

      id = R.id.clear_history_option;
      SettingOptionView clearHistoryOption = rootView.findViewById(id);
      if (clearHistoryOption == null) {
        break missingId;
      }

      id = R.id.coco_edit_label;
      TextView cocoEditLabel = rootView.findViewById(id);
      if (cocoEditLabel == null) {
        break missingId;
      }

      id = R.id.coco_edit_option;
      SettingOptionView cocoEditOption = rootView.findViewById(id);
      if (cocoEditOption == null) {
        break missingId;
      }

      id = R.id.coco_member_option;
      SettingOptionView cocoMemberOption = rootView.findViewById(id);
      if (cocoMemberOption == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      Button dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.group_app_option;
      SettingOptionView groupAppOption = rootView.findViewById(id);
      if (groupAppOption == null) {
        break missingId;
      }

      id = R.id.info_option;
      SettingOptionView infoOption = rootView.findViewById(id);
      if (infoOption == null) {
        break missingId;
      }

      id = R.id.manage_option;
      SettingOptionView manageOption = rootView.findViewById(id);
      if (manageOption == null) {
        break missingId;
      }

      id = R.id.member_list;
      RecyclerView memberList = rootView.findViewById(id);
      if (memberList == null) {
        break missingId;
      }

      id = R.id.member_option;
      SettingOptionView memberOption = rootView.findViewById(id);
      if (memberOption == null) {
        break missingId;
      }

      id = R.id.mute_option;
      SettingOptionView muteOption = rootView.findViewById(id);
      if (muteOption == null) {
        break missingId;
      }

      id = R.id.mute_switch;
      SettingOptionView muteSwitch = rootView.findViewById(id);
      if (muteSwitch == null) {
        break missingId;
      }

      id = R.id.star_switch;
      SettingOptionView starSwitch = rootView.findViewById(id);
      if (starSwitch == null) {
        break missingId;
      }

      id = R.id.sticky_switch;
      SettingOptionView stickySwitch = rootView.findViewById(id);
      if (stickySwitch == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast assumes the layout's root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new SettingOptionsBinding((LinearLayout) rootView, assistantLayout, assistantList, assistantOption, chatRecordOption, clearHistoryOption, cocoEditLabel, cocoEditOption, cocoMemberOption, dismissButton, groupAppOption, infoOption, manageOption, memberList, memberOption, muteOption, muteSwitch, starSwitch, stickySwitch);
    }
    // Turns the numeric id back into its full resource name, in package:type/entry form, so the
    // NullPointerException message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
