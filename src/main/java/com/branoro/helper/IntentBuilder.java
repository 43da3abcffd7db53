/*
 * Static factory methods that build Intents for screens named by action constants, for an
 * XMPP_SERVICE action, for image cropping and code scanning, for sharing and for the system
 * browser. Most screen intents use an action string inherited from IntentConstants and add their
 * optional extras only when the argument is non-null or non-empty. Starting the intent is left to
 * the caller. The three XMPP_SERVICE builders differ only in their "action" extra, and each passes
 * its intent through AppUtils.createExplicitFromImplicitIntent before returning it. Extra keys are
 * plain string literals, so a key renamed here must also be renamed wherever it is read.
 */
package com.branoro.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.common.constans.IntentConstants;
import com.branoro.common.crop.TakePhotoUtil;
import com.branoro.model.CategoryInfo;
import com.lannonix.unicorn.tools.AppUtils;

import java.util.ArrayList;

/**
 * 统一管理,提供各种ACTION intent
 */
public class IntentBuilder extends IntentConstants {

	/**
	 * The service screen actions append a class-like suffix to the inherited INTENT_ACTION_MIDEA
	 * prefix; for example, the chat action is INTENT_ACTION_MIDEA followed by ServiceChatActivity.
	 */
	protected final static String INTENT_ACTION_ServiceGroup = INTENT_ACTION_MIDEA + "ServiceGroupActivity";
	protected final static String INTENT_ACTION_ServiceAdd = INTENT_ACTION_MIDEA + "ServiceAddActivity";
	protected final static String INTENT_ACTION_ServiceSearch = INTENT_ACTION_MIDEA + "ServiceSearchActivity";
	protected final static String INTENT_ACTION_ServiceChat = INTENT_ACTION_MIDEA + "ServiceChatActivity";
	protected final static String INTENT_ACTION_ServiceDetail = INTENT_ACTION_MIDEA + "ServiceDetailActivity";
	protected final static String INTENT_ACTION_ServiceHistory = INTENT_ACTION_MIDEA + "ServiceHistoryActivity";

	public static Intent buildXMPPServiceLogin(Context context, String account, String password, String domain) {
		// The credentials travel as extras, and each is added only when non-null, so a null
		// argument leaves its key absent rather than present with a null value.
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		intent.putExtra("action", "login");
		if (account != null)
			intent.putExtra("user", account);
		if (password != null)
			intent.putExtra("password", password);
		if (domain != null)
			intent.putExtra("domain", domain);
		// The implicit service intent is handed to AppUtils.createExplicitFromImplicitIntent with
		// the context, and that call's result, not the original intent, is returned.
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	public static Intent buildXMPPServiceRestart(Context context) {
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		// Uses the same action as login, but with the action extra set to restart and no
		// credentials.
		intent.putExtra("action", "restart");
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	public static Intent buildXMPPServiceLogout(Context context) {
		Intent intent = new Intent(INTENT_ACTION_MIDEA + "XMPP_SERVICE");
		intent.putExtra("action", "logout");
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}

	/**
	 * Capture
	 */
	public static Intent buildCapture() {
		return new Intent(INTENT_ACTION_CaptureActivity);
	}

	/**
	 * Capture zbar
	 */
	public static Intent buildCaptureZbar() {
		return new Intent(INTENT_ACTION_ZbarCaptureActivity);
	}

	/*
	 * 裁剪图片
	 */
	public static Intent buildCropImage(boolean isUserLogo) {
		Intent intent = new Intent(INTENT_ACTION_CropImageActivity);
		// The image path is always TakePhotoUtil.USER_TEMP_FILE rather than an argument, so every
		// crop intent points at the same file.
		intent.putExtra("image-path", TakePhotoUtil.USER_TEMP_FILE);
		intent.putExtra("scale", true);
		// aspectX and aspectY are 1 and 1 for a user logo and 2 and 2 otherwise.
		if (isUserLogo) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
		}
		return intent;
	}

	/**
	 * vcard info activity
	 */
	public static Intent buildVCardInfo(MideaAddressBookParsedResult vcard) {
		Intent intent = new Intent(INTENT_ACTION_VCardActivityInfo);
		if (vcard != null) {
			// Passing the object to putExtra means MideaAddressBookParsedResult must be Parcelable
			// or Serializable; a null vcard simply leaves the extra out.
			intent.putExtra("VCard", vcard);
		}
		return intent;
	}

	/**
	 * vcard activity
	 * 
	 * @param jid
	 */
	public static Intent buildVCard(String jid) {
		Intent intent = new Intent(INTENT_ACTION_VCardActivity);
		// TextUtils.isEmpty skips both a null and an empty jid, unlike the null-only checks
		// elsewhere in this class.
		if (!TextUtils.isEmpty(jid)) {
			intent.putExtra("jid", jid);
		}
		return intent;
	}

	/**
	 * build GroupJoinActivity to join a group;
	 * 
	 * @param jid
	 * @param name
	 */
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

	/*
	 * 跳转
	 */
	public static Intent buildModuleWeb(String from, String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleWebActivity);
		if (from != null)
			intent.putExtra("from", from);
		if (identifier != null)
			intent.putExtra("identifier", identifier);
		return intent;
	}

	/*
	 * 跳转到指定url
	 */
	public static Intent buildModuleWebUrl(String title, String redirectUrl, boolean isShare) {
		Intent intent = new Intent(INTENT_ACTION_ModuleWebActivity);
		// Here "from" is always web, and isShare is always put, with false when the two-argument
		// overload is used.
		intent.putExtra("from", "web");
		if (title != null)
			intent.putExtra("title", title);
		if (redirectUrl != null)
			intent.putExtra("url", redirectUrl);
		intent.putExtra("isShare", isShare);
		return intent;
	}

	/*
	 * 跳转到指定url
	 */
	public static Intent buildModuleWebUrl(String title, String redirectUrl) {
		return buildModuleWebUrl(title, redirectUrl, false);
	}

	/*
	 * 登录界面
	 */
	public static Intent buildLogin(String user, String password) {
		Intent intent = new Intent(INTENT_ACTION_LoginActivity);
		if (user != null)
			intent.putExtra("user", user);
		if (password != null)
			intent.putExtra("password", password);
		// NEW_TASK combined with CLEAR_TASK clears the existing task so that the login screen
		// starts as its new root, and this also allows a start from a non-activity context;
		// CLEAR_TOP is added as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/*
	 * 主界面
	 */
	public static Intent buildMain(String from) {
		Intent intent = new Intent(INTENT_ACTION_MainActivity);
		if (from != null)
			intent.putExtra("from", from);
		return intent;
	}

	/*
	 * 忘记密码
	 */
	public static Intent buildForgetPassword() {
		return new Intent(INTENT_ACTION_ForgetPasswordActivity);
	}

	/*
	 * 修改密码
	 */
	public static Intent buildResetPassword() {
		return new Intent(INTENT_ACTION_ResetPasswordActivity);
	}

	/*
	 * 我
	 */
	public static Intent buildMyInfo() {
		return new Intent(INTENT_ACTION_MyInfoActivity);
	}

	/*
	 * 消息反馈
	 */
	public static Intent buildFeedback() {
		return new Intent(INTENT_ACTION_FeedbackActiviy);
	}

	/*
	 * 设置
	 */
	public static Intent buildSetting() {
		return new Intent(INTENT_ACTION_SettingActivity);
	}

	/*
	 * 应用中心--更多
	 */
	public static Intent buildAppCategory() {
		return new Intent(INTENT_ACTION_AppCategoryActivity);
	}

	/*
	 * 应用中心--搜索
	 */
	public static Intent buildModuleSearch() {
		return new Intent(INTENT_ACTION_ModuleSearchActivity);
	}

	/**
	 * 模块选择器
	 * 
	 * @param isChoose
	 *            :true单选
	 */
	public static Intent buildModuleChooser(boolean isChoose, ArrayList<String> wids) {
		Intent intent = new Intent(INTENT_ACTION_ModuleChooserActivity);
		// The boolean goes under the key isChoonse, so a reader must use that exact spelling; wids
		// is added only when non-empty, so an empty list and null look the same to the receiver.
		intent.putExtra("isChoonse", isChoose);
		if (wids != null && !wids.isEmpty()) {
			intent.putStringArrayListExtra("wids", wids);
		}
		return intent;
	}

	public static Intent buildModuleList(CategoryInfo category) {
		Intent intent = new Intent(INTENT_ACTION_ModuleListActivity);
		// CategoryInfo must be Parcelable or Serializable to go through putExtra; a null category
		// leaves the extra out.
		if (category != null)
			intent.putExtra("category", category);
		return intent;
	}

	public static Intent buildModuleDetail(String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleDetailActivity);
		if (identifier != null)
			intent.putExtra("identifier", identifier);
		return intent;
	}

	/*
	 * 设置手势密码
	 */
	public static Intent buildSetLock() {
		return new Intent(INTENT_ACTION_SetLockActivity);
	}

	/*
	 * 解锁登录
	 */
	public static Intent buildUnlock() {
		return new Intent(INTENT_ACTION_SettingUnlockActivity);
	}

	/**
	 * 设置-->手势密码
	 */
	public static Intent buildSettingLock() {
		Intent intent = new Intent(INTENT_ACTION_SettingLockActivity);
		// CLEAR_TOP finishes the activities above an existing instance of this screen in the task
		// rather than leaving them on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * 设置-->关于
	 */
	public static Intent buildSettingAbout() {
		return new Intent(INTENT_ACTION_SettingAboutActivity);
	}

	/**
	 * 设置-->消息设置
	 */
	public static Intent buildSettingMessage() {
		return new Intent(INTENT_ACTION_SettingMessageActivity);
	}

	/**
	 * debug
	 */
	public static Intent buildDebug() {
		return new Intent(INTENT_ACTION_DebugActivity);
	}

	/*
	 * 服务
	 */
	public static Intent buildServiceGroup() {
		return new Intent(INTENT_ACTION_ServiceGroup);
	}

	public static Intent buildServiceAdd() {
		return new Intent(INTENT_ACTION_ServiceAdd);
	}

	public static Intent buildServiceSearch() {
		return new Intent(INTENT_ACTION_ServiceSearch);
	}

	public static Intent buildServiceChat(String sid) {
		Intent intent = new Intent(INTENT_ACTION_ServiceChat);
		// sid is the only extra for the chat, detail and history screens, and a null sid leaves it
		// out.
		if (sid != null)
			intent.putExtra("sid", sid);
		return intent;
	}

	public static Intent buildServiceDetail(String sid) {
		Intent intent = new Intent(INTENT_ACTION_ServiceDetail);
		if (sid != null)
			intent.putExtra("sid", sid);
		return intent;
	}

	public static Intent buildServiceHistory(String sid) {
		Intent intent = new Intent(INTENT_ACTION_ServiceHistory);
		if (sid != null)
			intent.putExtra("sid", sid);
		return intent;
	}

	/**
	 * 构建分享
	 */
	public static Intent buildShare(String extraSubject, String extraText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// ACTION_SEND with the text/plain type lets any app that accepts plain text receive the
		// share; subject and text are put even when they are null.
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
		intent.putExtra(Intent.EXTRA_TEXT, extraText);
		return intent;
	}

	/**
	 * 系统浏览器
	 */
	public static Intent buildBrowser(String url) {
		// ACTION_VIEW on the parsed URI lets the system pick a handler that fits the URL's scheme,
		// such as a browser for http.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
