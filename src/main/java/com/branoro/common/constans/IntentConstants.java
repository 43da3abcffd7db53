/*
 * Builds the action strings that name target screens by appending a screen name to the application
 * package name and a dot, so every action shares one namespace. For example, a package name of a.b
 * gives a.b.MainActivity. The class extends IntentExtra, so a subclass reaches both these actions
 * and the inherited extra keys through one type. Fields before INTENT_ACTION_ChatSettingActivity
 * are protected and visible only to subclasses and this package, while that field and all after it
 * are public. There are no methods, and every value is fixed when the class is initialised.
 */
package com.branoro.common.constans;

import com.branoro.common.config.URL;

/**
 * Asks tools to suppress warnings across the class; it changes nothing at run time.
 */
@SuppressWarnings("ALL")
public class IntentConstants extends IntentExtra {

    /**
     * Shared prefix for every action below; its trailing dot lets each name be appended directly.
     * It must stay above its users, since a static initializer cannot read a later field by its
     * simple name.
     */
    protected static final String INTENT_ACTION_MIDEA = URL.APP_PACKAGENAME + ".";
    /**
     * Matching is done on the full text, so renaming a field is harmless but changing the quoted
     * suffix breaks any place that expects the old action.
     */
    protected static final String INTENT_ACTION_MainActivity = INTENT_ACTION_MIDEA + "MainActivity";
    protected static final String INTENT_ACTION_SettingLockActivity = INTENT_ACTION_MIDEA + "SettingLockActivity";
    protected static final String INTENT_ACTION_SetLockActivity = INTENT_ACTION_MIDEA + "SetLockActivity";
    protected static final String INTENT_ACTION_SettingUnlockActivity = INTENT_ACTION_MIDEA + "SettingUnlockActivity";
    protected static final String INTENT_ACTION_SettingActivity = INTENT_ACTION_MIDEA + "SettingActivity";
    protected static final String INTENT_ACTION_SettingMessageActivity = INTENT_ACTION_MIDEA + "SettingMessageActivity";
    protected static final String INTENT_ACTION_SettingAboutActivity =
            INTENT_ACTION_MIDEA + "SettingAboutActivity";
    protected static final String INTENT_ACTION_ModuleListActivity =
            INTENT_ACTION_MIDEA + "ModuleListActivity";
    protected static final String INTENT_ACTION_ModuleWebActivity =
            INTENT_ACTION_MIDEA + "ModuleWebActivity";
    protected static final String INTENT_ACTION_ModuleDetailActivity =
            INTENT_ACTION_MIDEA + "ModuleDetailActivity";
    protected static final String INTENT_ACTION_ModuleSearchActivity =
            INTENT_ACTION_MIDEA + "ModuleSearchActivity";
    protected static final String INTENT_ACTION_AppCategoryActivity =
            INTENT_ACTION_MIDEA + "AppCategoryActivity";
    protected static final String INTENT_ACTION_OrganizationActivity =
            INTENT_ACTION_MIDEA + "OrganizationActivity";
    protected static final String INTENT_ACTION_GroupMemberActivity =
            INTENT_ACTION_MIDEA + "GroupMemberActivity";
    protected static final String INTENT_ACTION_GroupJoinActivity =
            INTENT_ACTION_MIDEA + "GroupJoinActivity";
    protected static final String INTENT_ACTION_GroupActivity =
            INTENT_ACTION_MIDEA + "GroupActivity";
    protected static final String INTENT_ACTION_DiscussionActivity =
            INTENT_ACTION_MIDEA + "DiscussionActivity";
    protected static final String INTENT_ACTION_ContactChooserActivity =
            INTENT_ACTION_MIDEA + "ContactChooserActivity";
    protected static final String INTENT_ACTION_LoginActivity =
            INTENT_ACTION_MIDEA + "LoginActivity";
    protected static final String INTENT_ACTION_ForgetPasswordActivity =
            INTENT_ACTION_MIDEA + "ForgetPasswordActivity";
    protected static final String INTENT_ACTION_ResetPasswordActivity =
            INTENT_ACTION_MIDEA + "ResetPasswordActivity";
    protected static final String INTENT_ACTION_ChatActivity =
            INTENT_ACTION_MIDEA + "ChatActivity";
    protected static final String INTENT_ACTION_MyQrCodeActivity =
            INTENT_ACTION_MIDEA + "MyQrCodeActivity";
    protected static final String INTENT_ACTION_GroupQrCodeActivity =
            INTENT_ACTION_MIDEA + "GroupQrCodeActivity";
    protected static final String INTENT_ACTION_ContactSearchActivity =
            INTENT_ACTION_MIDEA + "ContactSearchActivity";
    protected static final String INTENT_ACTION_CropImageActivity =
            INTENT_ACTION_MIDEA + "CropImageActivity";
    protected static final String INTENT_ACTION_MyInfoActivity =
            INTENT_ACTION_MIDEA + "MyInfoActivity";
    protected static final String INTENT_ACTION_MyInfoMapActivity =
            INTENT_ACTION_MIDEA + "MyInfoMapActivity";
    /**
     * Field name and value differ: the field omits Activity, but the text appended is
     * GuidePageActivity.
     */
    protected static final String INTENT_ACTION_GuidePage =
            INTENT_ACTION_MIDEA + "GuidePageActivity";
    protected static final String INTENT_ACTION_MessageSearchActivity =
            INTENT_ACTION_MIDEA + "MessageSearchActivity";
    protected static final String INTENT_ACTION_MessageListActivity =
            INTENT_ACTION_MIDEA + "MessageListActivity";

    protected static final String INTENT_ACTION_SignatureActivity = INTENT_ACTION_MIDEA + "SignatureActivity";

    /**
     * The appended text is used exactly as spelled, FeedbackActiviy, so anything matching this
     * action must spell it the same way.
     */
    protected static final String INTENT_ACTION_FeedbackActiviy = INTENT_ACTION_MIDEA + "FeedbackActiviy";


    protected static final String INTENT_ACTION_MessageListSearchActivity = INTENT_ACTION_MIDEA + "MessageListSearchActivity";
    protected static final String INTENT_ACTION_VCardActivity = INTENT_ACTION_MIDEA + "VCardActivity";
    /**
     * Word order differs between name and value: this field yields a string ending in
     * VCardInfoActivity, not VCardActivityInfo.
     */
    protected static final String INTENT_ACTION_VCardActivityInfo = INTENT_ACTION_MIDEA + "VCardInfoActivity";
    /**
     * CaptureActivity and ZbarCaptureActivity are two distinct strings, so a sender chooses
     * between them by picking the field.
     */
    protected static final String INTENT_ACTION_CaptureActivity = INTENT_ACTION_MIDEA + "CaptureActivity";
    protected static final String INTENT_ACTION_ZbarCaptureActivity = INTENT_ACTION_MIDEA + "ZbarCaptureActivity";
    protected static final String INTENT_ACTION_DiscussionMemberActivity =
            INTENT_ACTION_MIDEA + "DiscussionMemberActivity";
    protected static final String INTENT_ACTION_DiscussionJoinActivity =
            INTENT_ACTION_MIDEA + "DiscussionJoinActivity";
    protected static final String INTENT_ACTION_ChatGalleryActivity = INTENT_ACTION_MIDEA + "ChatGalleryActivity";
    protected static final String INTENT_ACTION_ChatImageSelectorActivity = INTENT_ACTION_MIDEA + "ChatImageSelectorActivity";
    protected static final String INTENT_ACTION_RosterActivity = INTENT_ACTION_MIDEA + "RosterActivity";
    protected static final String INTENT_ACTION_ChatHistoryActivity = INTENT_ACTION_MIDEA + "ChatHistoryActivity";
    protected static final String INTENT_ACTION_ChatHistorySearchActivity = INTENT_ACTION_MIDEA + "ChatHistorySearchActivity";

    /**
     * From here on the fields are public, so code outside subclasses and this package can read
     * them directly, for example IntentConstants.INTENT_ACTION_ChatSettingActivity.
     */
    public static final String INTENT_ACTION_ChatSettingActivity = INTENT_ACTION_MIDEA + "ChatSettingActivity";

    public static final String INTENT_ACTION_ChangeDisscussGroupNameActivity = INTENT_ACTION_MIDEA + "ChangeDisscussGroupNameActivity";

    public static final String INTENT_ACTION_NoticeActivity = INTENT_ACTION_MIDEA + "NoticeActivity";

    public static final String INTENT_ACTION_InviteListActivity = INTENT_ACTION_MIDEA + "InviteListActivity";
    public static final String INTENT_ACTION_MessageAppActivity = INTENT_ACTION_MIDEA + "MessageAppActivity";

    public static final String INTENT_ACTION_InviteDetailActivity = INTENT_ACTION_MIDEA + "InviteDetailActivity";

    public static final String INTENT_ACTION_PhotoViewerActivity = INTENT_ACTION_MIDEA + "PhotoViewerActivity";

    public static final String INTENT_ACTION_PluginChooseActivity = INTENT_ACTION_MIDEA + "PluginChooseActivity";


    /**
     * These follow the same pattern of prefix plus name, so a package name of a.b gives
     * a.b.DeptChooserActivity for the last of the three.
     */
    public static final String INTENT_ACTION_DebugActivity = INTENT_ACTION_MIDEA+"DebugActivity";
    public static final String INTENT_ACTION_ModuleChooserActivity = INTENT_ACTION_MIDEA+"ModuleChooserActivity";
    public static final String INTENT_ACTION_DeptChooserActivity = INTENT_ACTION_MIDEA+"DeptChooserActivity";



}
