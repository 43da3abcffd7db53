/*
 * Gives typed access to the group assistant detail layout. The layout shows assistant info,
 * developer and manager rows, two option switches, web hook address texts with copy and reset
 * actions, and a remove action. inflate builds the tree and passes the root to bind. bind finds
 * twenty views plus one included sub-layout, which it wraps in its own AssistantDefaultBinding.
 * Any absent view makes bind throw, so a returned binding has all twenty-one fields set. That
 * includes the nested binding, whose own fields its bind has filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.drarezo.widget.SettingOptionView;
import com.branoro.mmp2.R;

public final class GroupAssistantDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addAssistantDetail;

  @NonNull
  public final TextView assistantContentText;

  /**
   * This field is not a view but a nested binding for an included sub-layout; reach its views
   * through its fields.
   */
  @NonNull
  public final AssistantDefaultBinding assistantDefault;

  @NonNull
  public final LinearLayout assistantDetailInfo;

  @NonNull
  public final RelativeLayout assistantDeveloper;

  @NonNull
  public final AppCompatImageView assistantDeveloperArrow;

  @NonNull
  public final ImageView assistantImage;

  @NonNull
  public final TextView assistantInstructionsText;

  @NonNull
  public final RelativeLayout assistantManager;

  @NonNull
  public final SettingOptionView assistantShowOption;

  @NonNull
  public final TextView assistantTitleText;

  @NonNull
  public final TextView commonTipsText;

  @NonNull
  public final TextView copyLink;

  @NonNull
  public final SettingOptionView messageShowOption;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView removeAssistant;

  @NonNull
  public final TextView resetLink;

  @NonNull
  public final TextView webHookAddress;

  @NonNull
  public final TextView webHookAddressText;

  @NonNull
  public final RelativeLayout webHookNoticePushDetail;

  /**
   * The constructor only assigns the twenty-one references. Argument order must match the order in
   * bind's return call, since many arguments share the TextView type and a swap would still
   * compile.
   */
  public GroupAssistantDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addAssistantDetail, @NonNull TextView assistantContentText,
      @NonNull AssistantDefaultBinding assistantDefault,
      @NonNull LinearLayout assistantDetailInfo, @NonNull RelativeLayout assistantDeveloper,
      @NonNull AppCompatImageView assistantDeveloperArrow, @NonNull ImageView assistantImage,
      @NonNull TextView assistantInstructionsText, @NonNull RelativeLayout assistantManager,
      @NonNull SettingOptionView assistantShowOption, @NonNull TextView assistantTitleText,
      @NonNull TextView commonTipsText, @NonNull TextView copyLink,
      @NonNull SettingOptionView messageShowOption, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView removeAssistant, @NonNull TextView resetLink,
      @NonNull TextView webHookAddress, @NonNull TextView webHookAddressText,
      @NonNull RelativeLayout webHookNoticePushDetail) {
    this.rootView = rootView;
    this.addAssistantDetail = addAssistantDetail;
    this.assistantContentText = assistantContentText;
    this.assistantDefault = assistantDefault;
    this.assistantDetailInfo = assistantDetailInfo;
    this.assistantDeveloper = assistantDeveloper;
    this.assistantDeveloperArrow = assistantDeveloperArrow;
    this.assistantImage = assistantImage;
    this.assistantInstructionsText = assistantInstructionsText;
    this.assistantManager = assistantManager;
    this.assistantShowOption = assistantShowOption;
    this.assistantTitleText = assistantTitleText;
    this.commonTipsText = commonTipsText;
    this.copyLink = copyLink;
    this.messageShowOption = messageShowOption;
    this.refreshLayout = refreshLayout;
    this.removeAssistant = removeAssistant;
    this.resetLink = resetLink;
    this.webHookAddress = webHookAddress;
    this.webHookAddressText = webHookAddressText;
    this.webHookNoticePushDetail = webHookNoticePushDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach in every case, and addView below attaches when asked.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_group_assistant_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantDetailBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups go in a fixed order, and id always holds the one being tried. If copy_link is the
    // first absent view, the error names copy_link. Views later in the list, such as reset_link,
    // are never searched.
    missingId: {
      id = R.id.add_assistant_detail;
      TextView addAssistantDetail = rootView.findViewById(R.id.add_assistant_detail);
      if (addAssistantDetail == null) {
        break missingId;
      }

      id = R.id.assistant_content_tv;
      TextView assistantContentText = rootView.findViewById(R.id.assistant_content_tv);
      if (assistantContentText == null) {
        break missingId;
      }

      id = R.id.assistant_default;
      // The sub-layout root is first fetched as a plain View, so this null check covers the whole
      // included layout before its children are bound.
      View assistantDefault = rootView.findViewById(R.id.assistant_default);
      if (assistantDefault == null) {
        break missingId;
      }
      // AssistantDefaultBinding.bind runs its own lookups under the included root. If one of its
      // children is missing, it raises its own exception, and that exception names the child's id,
      // not assistant_default. The lookups after this line are then skipped.
      AssistantDefaultBinding binding_assistantDefault = AssistantDefaultBinding.bind(assistantDefault);

      id = R.id.assistant_detail_info;
      LinearLayout assistantDetailInfo = rootView.findViewById(R.id.assistant_detail_info);
      if (assistantDetailInfo == null) {
        break missingId;
      }

      id = R.id.assistant_developer;
      RelativeLayout assistantDeveloper = rootView.findViewById(R.id.assistant_developer);
      if (assistantDeveloper == null) {
        break missingId;
      }

      id = R.id.assistant_developer_arrow;
      // The generic findViewById result is cast to the declared type on assignment. A view of
      // another class under this id throws ClassCastException and is not treated as missing.
      AppCompatImageView assistantDeveloperArrow = rootView.findViewById(R.id.assistant_developer_arrow);
      if (assistantDeveloperArrow == null) {
        break missingId;
      }

      id = R.id.assistant_img;
      ImageView assistantImage = rootView.findViewById(R.id.assistant_img);
      if (assistantImage == null) {
        break missingId;
      }

      id = R.id.assistant_instructions_tv;
      TextView assistantInstructionsText = rootView.findViewById(R.id.assistant_instructions_tv);
      if (assistantInstructionsText == null) {
        break missingId;
      }

      id = R.id.assistant_manager;
      RelativeLayout assistantManager = rootView.findViewById(R.id.assistant_manager);
      if (assistantManager == null) {
        break missingId;
      }

      id = R.id.assistant_show_option;
      SettingOptionView assistantShowOption = rootView.findViewById(R.id.assistant_show_option);
      if (assistantShowOption == null) {
        break missingId;
      }

      id = R.id.assistant_title_tv;
      TextView assistantTitleText = rootView.findViewById(R.id.assistant_title_tv);
      if (assistantTitleText == null) {
        break missingId;
      }

      id = R.id.common_tips_tv;
      TextView commonTipsText = rootView.findViewById(R.id.common_tips_tv);
      if (commonTipsText == null) {
        break missingId;
      }

      id = R.id.copy_link;
      TextView copyLink = rootView.findViewById(R.id.copy_link);
      if (copyLink == null) {
        break missingId;
      }

      id = R.id.message_show_option;
      SettingOptionView messageShowOption = rootView.findViewById(R.id.message_show_option);
      if (messageShowOption == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // findViewById returns the first view in the tree with this id. If the included sub-layout
      // also used refresh_layout, which view matches depends on traversal order.
      SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.remove_assistant;
      TextView removeAssistant = rootView.findViewById(R.id.remove_assistant);
      if (removeAssistant == null) {
        break missingId;
      }

      id = R.id.reset_link;
      TextView resetLink = rootView.findViewById(R.id.reset_link);
      if (resetLink == null) {
        break missingId;
      }

      id = R.id.web_hook_address;
      TextView webHookAddress = rootView.findViewById(R.id.web_hook_address);
      if (webHookAddress == null) {
        break missingId;
      }

      id = R.id.web_hook_address_tv;
      TextView webHookAddressText = rootView.findViewById(R.id.web_hook_address_tv);
      if (webHookAddressText == null) {
        break missingId;
      }

      id = R.id.web_hook_notice_push_detail;
      RelativeLayout webHookNoticePushDetail = rootView.findViewById(R.id.web_hook_notice_push_detail);
      if (webHookNoticePushDetail == null) {
        break missingId;
      }

      // The root cast runs only after all twenty lookups succeed, so a non-LinearLayout root
      // throws ClassCastException, not the missing-view error.
      return new GroupAssistantDetailBinding((LinearLayout) rootView, addAssistantDetail,
          assistantContentText, binding_assistantDefault, assistantDetailInfo, assistantDeveloper,
          assistantDeveloperArrow, assistantImage, assistantInstructionsText, assistantManager,
          assistantShowOption, assistantTitleText, commonTipsText, copyLink, messageShowOption,
          refreshLayout, removeAssistant, resetLink, webHookAddress, webHookAddressText,
          webHookNoticePushDetail);
    }
    // getResourceName gives the id's full package:type/name form, which the message below uses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
