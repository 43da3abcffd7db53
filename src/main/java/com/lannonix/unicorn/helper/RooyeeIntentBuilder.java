/*
 * Static factories that build the Intents used to open the app's screens and to drive its XMPP
 * service, so callers never handle action strings or extra keys themselves. Each factory makes a
 * new Intent from an action constant inherited from IntentConstants and attaches its arguments as
 * extras under fixed keys, which the receiving component must read with the same key and type.
 * Most optional arguments are left out rather than stored as null or empty, so a receiver sees the
 * key as missing. The three service factories pass their Intent through AppUtils before returning
 * it.
 */
package com.lannonix.unicorn.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.common.constans.IntentConstants;
import com.branoro.common.crop.TakePhotoUtil;
import com.branoro.model.CategoryInfo;
import com.branoro.model.SessionInfo;
import com.lannonix.unicorn.tools.AppUtils;

import java.util.ArrayList;

/**
 * Extending IntentConstants lets every factory use the INTENT_ACTION_ constants without qualifying
 * them; the class holds no state of its own.
 */
public class RooyeeIntentBuilder extends IntentConstants {
	/**
	 * Login, restart and logout all target the same XMPP_SERVICE action and differ only in the
	 * "action" extra, so the service has to branch on that string. Null credentials are skipped,
	 * so the service gets a missing extra rather than a null one.
	 */
	public static Intent buildXMPPServiceLogin(Context context, String user,
			String password, String domain) {
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		intent.putExtra("action", "login");
		if (user != null) {
			intent.putExtra("user", user);
		}
		if (password != null) {
			intent.putExtra("password", password);
		}
		if (domain != null) {
			intent.putExtra("domain", domain);
		}
		// The implicit service Intent goes to AppUtils.createExplicitFromImplicitIntent, and that
		// call's result is what the caller receives.
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	public static Intent buildXMPPServiceRestart(Context context) {
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		intent.putExtra("action", "restart");
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	public static Intent buildXMPPServiceLogout(Context context) {
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		intent.putExtra("action", "logout");
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	/**
	 * TextUtils.isEmpty drops both null and "" here, while most other factories check only for
	 * null, so an empty jid is still sent by them.
	 */
	public static Intent buildChat(String jid) {
		Intent intent = new Intent(INTENT_ACTION_ChatActivity);
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildLogin(String user, String password) {
		Intent intent = new Intent(INTENT_ACTION_LoginActivity);
		if (user != null) {
			intent.putExtra("user", user);
		}
		if (password != null) {
			intent.putExtra("password", password);
		}
		// CLEAR_TASK takes effect only together with NEW_TASK, and the pair makes the login screen
		// the root of a fresh task by removing the activities already in it. NEW_TASK also allows
		// the Intent to be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static Intent buildMain() {
		return new Intent(INTENT_ACTION_MainActivity);
	}

	/**
	 * Overload of buildMain that also passes a "from" extra, so the main screen can tell which
	 * caller opened it; the no-argument version sends no such extra.
	 */
	public static Intent buildMain(String from) {
		Intent intent = new Intent(INTENT_ACTION_MainActivity);
		if (from != null) {
			intent.putExtra("from", from);
		}
		return intent;
	}

	public static Intent buildForgetPassword() {
		return new Intent(INTENT_ACTION_ForgetPasswordActivity);
	}

	public static Intent buildResetPassword() {
		return new Intent(INTENT_ACTION_ResetPasswordActivity);
	}

	public static Intent buildSetLock() {
		return new Intent(INTENT_ACTION_SetLockActivity);
	}

	public static Intent buildUnlock() {
		return new Intent(INTENT_ACTION_SettingUnlockActivity);
	}

	public static Intent buildSetting() {
		return new Intent(INTENT_ACTION_SettingActivity);
	}

	public static Intent buildSettingLock() {
		return new Intent(INTENT_ACTION_SettingLockActivity);
	}

	public static Intent buildSettingMessage() {
		return new Intent(INTENT_ACTION_SettingMessageActivity);
	}

	public static Intent buildSettingAbout() {
		return new Intent(INTENT_ACTION_SettingAboutActivity);
	}

	public static Intent buildModuleList(CategoryInfo info) {
		Intent intent = new Intent(INTENT_ACTION_ModuleListActivity);
		if (info != null) {
			// putExtra resolves to whichever Parcelable or Serializable overload CategoryInfo
			// matches, so the receiver must read it back through the same kind of getter.
			intent.putExtra("category", info);
		}
		return intent;
	}

	/**
	 * Either argument can be null on its own, and only the non-null ones become extras.
	 */
	public static Intent buildModuleWeb(String from, String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleWebActivity);
		if (from != null) {
			intent.putExtra("from", from);
		}
		if (identifier != null) {
			intent.putExtra("identifier", identifier);
		}
		return intent;
	}

	public static Intent buildModuleDetail(String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleDetailActivity);
		if (identifier != null) {
			intent.putExtra("identifier", identifier);
		}
		return intent;
	}

	public static Intent buildModuleSearch() {
		return new Intent(INTENT_ACTION_ModuleSearchActivity);
	}

	public static Intent buildAppCategory() {
		return new Intent(INTENT_ACTION_AppCategoryActivity);
	}

	public static Intent buildMessageSearch() {
		return new Intent(INTENT_ACTION_MessageSearchActivity);
	}

	public static Intent buildMessageList(String jid, String title) {
		Intent intent = new Intent(INTENT_ACTION_MessageListActivity);
		// Unlike the optional extras elsewhere, jid and title are written with no null check, so
		// the keys are always present even when their values are null.
		intent.putExtra("jid", jid);
		intent.putExtra("title", title);
		return intent;
	}

	public static Intent buildMyQrCode(String jid) {
		Intent intent = new Intent(INTENT_ACTION_MyQrCodeActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildGroupQrCode(String jid) {
		Intent intent = new Intent(INTENT_ACTION_GroupQrCodeActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildContactChooser() {
		return new Intent(INTENT_ACTION_ContactChooserActivity);
	}

	public static Intent buildGroup() {
		return new Intent(INTENT_ACTION_GroupActivity);
	}

	public static Intent buildGroupMember(String jid) {
		Intent intent = new Intent(INTENT_ACTION_GroupMemberActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildGroupJoin(String jid, String name) {
		Intent intent = new Intent(INTENT_ACTION_GroupJoinActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		if (name != null) {
			intent.putExtra("name", name);
		}
		return intent;
	}

	public static Intent buildMyInfo() {
		return new Intent(INTENT_ACTION_MyInfoActivity);
	}

	public static Intent buildMyInfoMap() {
		return new Intent(INTENT_ACTION_MyInfoMapActivity);
	}

	public static Intent buildGuidePage() {
		return new Intent(INTENT_ACTION_GuidePage);
	}

	public static Intent buildOrganization() {
		return new Intent(INTENT_ACTION_OrganizationActivity);
	}

	public static Intent buildDiscussion() {
		return new Intent(INTENT_ACTION_DiscussionActivity);
	}

	public static Intent buildContactChooser(ArrayList<String> jids,
			boolean isChoonse) {
		Intent intent = new Intent(INTENT_ACTION_ContactChooserActivity);
		if (jids != null) {
			// ArrayList<String> matches putExtra(String, Serializable), so the list is stored as a
			// Serializable; the choosers further down use putStringArrayListExtra instead.
			intent.putExtra("jids", jids);
		}
		// The boolean is always written, so the receiver gets an explicit false instead of having
		// to rely on a default.
		intent.putExtra("isChoonse", isChoonse);
		return intent;
	}

	public static Intent buildCropImage(boolean userLogo) {
		Intent intent = new Intent(INTENT_ACTION_CropImageActivity);
		// The image path is the fixed TakePhotoUtil.USER_TEMP_FILE constant and not a parameter,
		// so every crop request built here points the crop screen at the same file.
		intent.putExtra("image-path", TakePhotoUtil.USER_TEMP_FILE);
		intent.putExtra("scale", true);
		// The userLogo flag picks the extra values, 1 and 1 when true and 2 and 2 when false; both
		// pairs give the same width-to-height ratio of 1.
		if (userLogo) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
		}

		return intent;
	}
	
	public static Intent buildSigature() {
		return new Intent(INTENT_ACTION_SignatureActivity);
	}
	
	public static Intent buildFeedback() {
		return new Intent(INTENT_ACTION_FeedbackActiviy);
	}

	public static Intent buildContactSearch(String searchType) {
		Intent intent = new Intent(INTENT_ACTION_ContactSearchActivity);
		if (searchType != null) {
			// The key is spelled "contact_search_ype", and the search screen must read that exact
			// string to find the type.
			intent.putExtra("contact_search_ype", searchType);
		}
		return intent;
	}

	public static Intent buildMessageListSearch(String jid, String title) {
		Intent intent = new Intent(INTENT_ACTION_MessageListSearchActivity);
		intent.putExtra("jid", jid);
		intent.putExtra("title", title);
		return intent;
	}

	public static Intent buildVCard(String jid) {
		Intent intent = new Intent(INTENT_ACTION_VCardActivity);
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	
	/**
	 * The parsed address-book result goes in under the "VCard" key with a capital V and C, unlike
	 * the lowercase keys used elsewhere.
	 */
	public static Intent buildVCardInfo(MideaAddressBookParsedResult vcard) {
		Intent intent = new Intent(INTENT_ACTION_VCardActivityInfo);
		if (vcard != null) {
			intent.putExtra("VCard",vcard);
		}
		return intent;
	}

	public static Intent buildCapture() {
		return new Intent(INTENT_ACTION_CaptureActivity);
	}

	public static Intent buildChatImageSelector() {
		return new Intent(INTENT_ACTION_ChatImageSelectorActivity);
	}
	
	public static Intent buildChatGallery() {
		return new Intent(INTENT_ACTION_ChatGalleryActivity);
	}
	
	public static Intent buildDiscussionMember(String jid) {
		Intent intent = new Intent(INTENT_ACTION_DiscussionMemberActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildDiscussionJoin(String jid) {
		Intent intent = new Intent(INTENT_ACTION_DiscussionJoinActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	
	public static Intent buildRosterActivity() {
		return new Intent(INTENT_ACTION_RosterActivity);
	}

	public static Intent buildChatHistorySearch(String jid) {
		Intent intent = new Intent(INTENT_ACTION_ChatHistorySearchActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	public static Intent buildChatHistory(String jid) {
		Intent intent = new Intent(INTENT_ACTION_ChatHistoryActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	
	/**
	 * 构造器，聊天设置
	 * */
	public static Intent buildChatSetting(String jid) {
		Intent intent = new Intent(INTENT_ACTION_ChatSettingActivity);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	/**
	 * 构造器，群聊聊天名称修改
	 * */
	public static Intent buildGroupNameChange(String jid) {
		Intent intent = new Intent(INTENT_ACTION_ChangeDisscussGroupNameActivity);
		// This factory and the notice factory below also skip an empty jid, not just a null one.
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	
	/**
	 * 消息通知界面
	 * */
	public static Intent buildNoticeActivity(String jid) {
		Intent intent = new Intent(INTENT_ACTION_NoticeActivity);
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}
	
	public static Intent buildInviteList() {
		return new Intent(INTENT_ACTION_InviteListActivity);
	}
	
	public static Intent buildMessageAppList(SessionInfo session, String title) {
		Intent intent = new Intent(INTENT_ACTION_MessageAppActivity);
		if (session != null) {
			intent.putExtra("session", session);
		}
		// The title is written even when it is null, while a null session is left out.
		intent.putExtra("title", title);
		return intent;
	}
	
	/**
	 * 构造器，邀请详细页
	 * */
	public static Intent buildInviteDetailActivity(long inviteId){
		Intent intent = new Intent(INTENT_ACTION_InviteDetailActivity);
		// The id is stored as a long, so the receiver has to use getLongExtra; reading it with
		// getIntExtra would return the default because the Bundle holds a Long.
		intent.putExtra("inviteId", inviteId);
		return intent;
	}
	
	/**
	 * The uri parameter is stored under the key "url", and each of the two extras is skipped
	 * separately when it is null or empty.
	 */
	public static Intent buildPhotoViewer(String jid, String uri) {
		Intent intent = new Intent(INTENT_ACTION_PhotoViewerActivity);
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		if (!TextUtils.isEmpty(uri)) {
			intent.putExtra("url", uri);
		}
		return intent;
	}
	
	/**
	 * 构造器，插件选人
	 * */
	public static Intent buildPluginChooseUser(boolean isSingleChoose, ArrayList<String> jids, String department){
		Intent intent = new Intent(INTENT_ACTION_PluginChooseActivity);
		// The single-choice flag is always sent. The jid list is sent only when it has at least
		// one element, so a null list and an empty list look the same to the receiver.
		intent.putExtra("EXTRA_SINGLE_CHOOSE",isSingleChoose);
		if (jids != null && !jids.isEmpty()) {
			intent.putStringArrayListExtra("jids", jids);
		}
		if (department != null) {
			// "Department" starts with a capital letter and must be matched exactly by the
			// receiver.
			intent.putExtra("Department", department);
		}
		return intent;
	}
	/**
	 * 调试模式构造
	 * */
	public static Intent buildDebug() {
		return new Intent(INTENT_ACTION_DebugActivity);
	}
	
	/**
	 * 构造器，应用选择
	 * @param isSingleChoose 是否单选
	 * @param wids 已经选中的wid列表
	 * */
	public static Intent buildModuleChooser(boolean isSingleChoose, ArrayList<String> wids) {
		Intent intent = new Intent(INTENT_ACTION_ModuleChooserActivity);
		// This uses the same EXTRA_SINGLE_CHOOSE key as the plugin user chooser, so the same key
		// means different things depending on which activity receives it.
		intent.putExtra("EXTRA_SINGLE_CHOOSE",isSingleChoose);
		// An empty selection is treated like no selection: the "wids" extra is left out, so for
		// example passing an empty list gives the same Intent as passing null.
		if (wids != null && !wids.isEmpty()) {
			intent.putStringArrayListExtra("wids", wids);
		}
		return intent;
	}
}
