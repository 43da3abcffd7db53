/*
 * Runs one chat screen. It reads session extras into fields, fills the toolbar with title, online
 * status and signature, and hosts the message list fragment. It also wires a bottom input bar
 * whose voice, gallery, sticker and options panels are switched against the soft keyboard. Typed
 * text passes through at-mention filtering and remind spans into sendTextMsg, which checks the
 * group and the length off the main thread, clears the box, then builds and sends the message on
 * the chat pool. Drafts are restored when the screen opens and saved in onStop, and team callbacks
 * refresh the title or leave the screen. onCreate sets the order: extras, appbar and chat list,
 * then the bottom bar and keyboard panel unless the chat is roaming or a quote preview.
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.MyPcActivity;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.session.bean.V5NonTraceHelper;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.session.fragment.ChatGuideViewFragment;
import com.drarezo.session.setting.GroupBulletinActivity;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.session.setting.PersonAssistantSettingDetailActivity;
import com.drarezo.session.setting.V5ChatSettingActivity;
import com.drarezo.session.utils.voice.VoiceRecognizeUtils;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerAdapter;
import com.drarezo.sticker.ui.StickerFragment;
import com.drarezo.sticker.ui.StickerGuessPopupWindow;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.ViewKt;
import com.drarezo.widget.dialog.McActionSheet;
import com.drarezo.widget.kpswitch.util.KPSwitchConflictUtil;
import com.drarezo.widget.kpswitch.util.KeyboardUtil;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.mmp2.R;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.ChatDraftsInfo;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AppUtil;
import com.branoro.utils.AvChatUtil;
import com.branoro.utils.DepartGroupMarkHelper;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.RemindHandler;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.AidUnreadManager;
import app.im.managers.AudioManagerProvider;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import app.im.managers.UserManagerProvider;
import app.im.member.MemberLiveData;
import app.eventbus.prefs.PreferenceFactory;
import app.core.session.listeners.SessionMessageListener;
import app.eventbus.ui.LifecycleHost;
import app.eventbus.util.StatusBarUtils;
import app.ui.binding.ChatActivityBinding;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面
 */
public class V5ChatActivity extends McBaseActivity implements ChatEnv, View.OnClickListener{

    /**
     * Rollback modes carried by EXTRA_ROLLBACK. goBackToMain returns a result and finishes for
     * ROLL_BACK or ALWAYS_ROLL_BACK, and opens the main screen otherwise. A successful text send
     * downgrades ROLL_BACK to NOT_ROLL_BACK but leaves ALWAYS_ROLL_BACK as it is.
     */
    public static final int NOT_ROLL_BACK = 0;
    public static final int ROLL_BACK = 1;
    public static final int ALWAYS_ROLL_BACK = 2;

    /**
     * Extra keys written by IntentBuilder and read in initExtras and elsewhere. The whole extras
     * bundle is also handed to the chat fragment as its arguments, so renaming a key changes what
     * both sides see.
     */
    public final static String EXTRA_SID = "sid";
    public final static String EXTRA_UID = "uid";
    public final static String EXTRA_APPKEY = "appkey";
    public final static String EXTRA_NAME = "name";
    public final static String EXTRA_MSG = "msg";
    public final static String EXTRA_AUTO_REPLY = "autoReply";
    public final static String EXTRA_LAST_UNREAD = "lastUnread";
    public final static String EXTRA_ROLLBACK = "rollback";
    public final static String EXTRA_DATE = "date";

    /**
     * Written by IntentBuilder.from and passed on only inside the extras bundle.
     */
    public static final String EXTRA_FROM = "from";

    /**
     * Read by enableFindInChat; when the extra is absent, find-in-chat stays enabled.
     */
    public final static String EXTRA_DISABLE_FIND_IN_CHAT = "disableFindInChat";

    /**
     * When true the chat opens read-only: onCreate hides the bottom bar and skips its setup,
     * initAppbar skips the network lookups, and onCreateOptionsMenu leaves the menu empty.
     */
    public final static String EXTRA_ROAMING = "roaming";
    /**
     * 是否继续拉取@我
     */
    public final static String EXTRA_IF_CONTINUE_FETCH_AT_ME_AFTER_LOCATION_MSG = "ifContinueFetchAtMeAfterLocationMsg";
    /**
     * Works the same way as EXTRA_ROAMING: a quote preview is read-only and skips the input bar,
     * the menu and the title lookups.
     */
    public final static String EXTRA_PREVIEW_QUOTE = "previewQuote";

    /**
     * Read in initExtras. The flag is also forced on when the extra appkey equals the person
     * assistant appkey string resource.
     */
    public final static String EXTRA_IS_PERSON_ASSISTANT_CHAT = "isPersonAssistantChat";
    public final static String EXTRA_SHOW_SYNC_REMOTE = "showSyncRemote";
    public final static String EXTRA_SYNC_REMOTE = "syncRemote";
    /**
     * Upper bound in characters for a text message. sendTextMsg shows a toast for 3001 characters
     * or more; exactly 3000 is sent.
     */
    public static final int MSG_MAX_LENGTH = 3000;
    /**
     * The zoom button shows once the edit box wraps to more than this many lines. Three lines show
     * it; two hide it.
     */
    public static final int SCALE_LINES = 2;

    /**
     * Inflated in onCreate before any init method runs. Every init method and listener reads views
     * through it, so none of them may run earlier.
     */
    public ChatActivityBinding binding;
    /**
     * sid, uid and name are filled from the intent extras in initExtras and stay null if the
     * activity starts without extras.
     */
    public String sid;
    public String uid;
    /**
     * Starts as the session's cross-domain appkey and is replaced by the extra appkey for person
     * assistant chats. Sends, sticker messages and online-status requests use it as the peer's
     * appkey.
     */
    public String toAppkey;
    public String name;
    /**
     * One of the three rollback constants; it is 0 (NOT_ROLL_BACK) when the extra is missing.
     */
    public int rollback;
    /**
     * 是否为群聊
     */
    public boolean isGroupChat;
    public V5ChatFragment chatFragment;
    /**
     * Unread count passed by the caller. getUnReadCount returns it, and hasMineRead acts only when
     * it is above zero.
     */
    public int lastUnread;
    public UserManager userManager;
    /**
     * Path of the temporary photo file from showCamera. It is saved and restored through the
     * instance state so the camera result (request 11) can still find the file if the activity is
     * recreated while the camera is open.
     */
    public String filePathCamera;
    /**
     * Created once by showGroupAlertDialog and reused, so repeated kick or dismiss signals never
     * stack several dialogs.
     */
    public AlertDialog groupAlertDialog;
    /**
     * Bound in initBottomBar. Watching is started after draft restore and after zoomOut, and
     * stopped while zoomed in.
     */
    public StickerGuessPopupWindow stickerGuessPopupWindow;
    public ChatVoiceFragment chatVoiceFragment;
    public ChatPhotoFragment chatPhotoFragment;
    public StickerFragment stickerFragment;
    /**
     * Created only for group chats in initBottomBar. getMemberLiveData returns it for groups and
     * null otherwise.
     */
    public MemberLiveData mGroupMemberLiveData;
    public MessageManager messageManager;
    public GroupManager groupManager;
    public AudioManager audioManager;

    /**
     * Created lazily by getNonTraceHelper. sendTextMsg reads the field directly, so it stays null
     * until something calls the getter.
     */
    public V5NonTraceHelper nonTraceHelper;

    /**
     * Badge colours resolved in onCreate and used by getSpannableString for the unread count on
     * the navigation button.
     */
    public int unreadBg;
    public int unreadTxt;

    @Override
    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Fluent builder for launching this chat. Each setter puts one extra on the same Intent and
     * returns the builder; get returns the Intent and start launches it with the builder's
     * context.
     */
    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        /**
         * Private, so builders come only from V5ChatActivity.intent(context).
         */
        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, V5ChatActivity.class);
        }

        /**
         * The only setter that validates: a null or empty uid throws IllegalArgumentException
         * before anything is stored.
         */
        public IntentBuilder uid(String uid) {
            if (TextUtils.isEmpty(uid)) {
                throw new IllegalArgumentException("Uid can not be null");
            }
            intent.putExtra(EXTRA_UID, uid);
            return this;
        }

        public IntentBuilder sid(String sid) {
            intent.putExtra(EXTRA_SID, sid);
            return this;
        }

        public IntentBuilder name(String name) {
            intent.putExtra(EXTRA_NAME, name);
            return this;
        }

        /**
         * Uses setFlags, so it replaces any flags set before rather than adding to them.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder msg(IMMessage msg) {
            // Stored as a Serializable extra. onCreate reads it back with getSerializableExtra and
            // casts it to IMMessage when auto-reply is requested.
            intent.putExtra(EXTRA_MSG, (Serializable) msg);
            return this;
        }

        /**
         * With autoReply true, onCreate opens a reply to msg once the main thread is idle instead
         * of restoring the draft. The first keyboard show then skips scrolling to the bottom.
         */
        public IntentBuilder msg(IMMessage msg, boolean autoReply) {
            intent.putExtra(EXTRA_MSG, (Serializable) msg);
            intent.putExtra(EXTRA_AUTO_REPLY, autoReply);
            return this;
        }

        public IntentBuilder lastUnread(int lastUnread) {
            intent.putExtra(EXTRA_LAST_UNREAD, lastUnread);
            return this;
        }

        /**
         * Expects one of NOT_ROLL_BACK, ROLL_BACK or ALWAYS_ROLL_BACK; see goBackToMain for what
         * each does.
         */
        public IntentBuilder rollback(int flag) {
            intent.putExtra(EXTRA_ROLLBACK, flag);
            return this;
        }

        public IntentBuilder date(Date date) {
            intent.putExtra(EXTRA_DATE, date);
            return this;
        }

        public IntentBuilder disableFindInChat(boolean disabled) {
            intent.putExtra(EXTRA_DISABLE_FIND_IN_CHAT, disabled);
            return this;
        }

        public IntentBuilder roaming(boolean isRoaming) {
            intent.putExtra(EXTRA_ROAMING, isRoaming);
            return this;
        }

        public IntentBuilder ifContinueFetchAtMeAfterLocationMsg(boolean ifContinueFetchAtMeAfterLocationMsg) {
            intent.putExtra(EXTRA_IF_CONTINUE_FETCH_AT_ME_AFTER_LOCATION_MSG, ifContinueFetchAtMeAfterLocationMsg);
            return this;
        }

        public IntentBuilder appkey(String appkey) {
            intent.putExtra(EXTRA_APPKEY, appkey);
            return this;
        }

        /**
         * 设置某个额外属性
         *
         * @param key   属性key
         * @param value 属性value
         */
        public IntentBuilder extraMsg(String key, boolean value) {
            // Puts any boolean extra under the caller's key, for flags that have no setter of
            // their own.
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder from(String fromFlag) {
            intent.putExtra(EXTRA_FROM, fromFlag);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * One-shot guard read by the AtInputFilter in onPressAt. While it is true, the next '@' does
     * not open the member chooser, and the filter resets it to false.
     */
    public boolean skipSelectAction = false; // 当前是否跳过@动作

    /**
     * 新消息回显到界面上
     *
     * @param msg
     */
    @Override
    public void notifyMsg(IMMessage msg) {
        // The fragment exists only after initChatLayout, so messages that arrive earlier are
        // dropped instead of throwing.
        if (chatFragment != null) {
            chatFragment.notifyMsg(msg);
        }
    }

    @Override
    public boolean enableFindInChat() {
        // Inverts the disable extra, so a missing extra means the feature is on.
        return !getIntent().getBooleanExtra(EXTRA_DISABLE_FIND_IN_CHAT, false);
    }

    /**
     * Height of the edit box captured by zoomIn just before it expands. zoomOut animates back to
     * this value.
     */
    public int originalEditHeight;
    /**
     * Normal height cap of the edit box, read from a dimension in initBottomBar. It is removed
     * while zoomed and put back when zoomOut ends.
     */
    public int maxEditHeight;
    public RemindHandler remindHandler;
    /**
     * Set after members are picked (request 13). onWindowFocusChanged clears it and shows the
     * keyboard once focus returns from the chooser.
     */
    public boolean showKeyboardOnResume;
    public boolean isPersonAssistantChat = false;

    public final ExtBubbleStateHelper extBubbleStateHelper = new ExtBubbleStateHelper();

    @Override
    public ExtBubbleStateHelper getExtBubbleStateHelper() {
        return extBubbleStateHelper;
    }

    private void appendRemind(String uid, String toAppKey, @Nullable String userDisplayName) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (ConnectApplication.getInstance().getLastUid().equals(uid) && TextUtils.equals(MIMClient.getAppKey(), toAppKey)) {
            ToastUtils.showShort(getContext(), R.string.mc_hit_not_support_at_me);
            return;
        }
        // Only an empty display name triggers the local cache lookup; a non-empty caller name is
        // used as given.
        if (TextUtils.isEmpty(userDisplayName)) {//去缓存找下是有存在
            BaseOrganizationUser baseOrganization = OrgDaoFactory.getUserDao(getContext()).getUserFromCache(uid, toAppKey);
            if (baseOrganization != null) {
                userDisplayName = baseOrganization.getCn();
            } else {
                userDisplayName = uid;
            }
        }
        String nickname = userDisplayName;
        remindHandler.insert("@" + nickname, uid, toAppKey);
    }

    /**
     * 底部按钮单选：再次点击已选中的按钮则取消选中
     */
    public final View.OnClickListener bottomBtnClickListener = view -> {
        // Clicking any view that is not a child of buttonLayout, such as panelRoot, clears the
        // selection of every button. Callers use this to reset the buttons when the keyboard or a
        // panel closes.
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            int count = binding.chatBottom.buttonLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = binding.chatBottom.buttonLayout.getChildAt(i);
                child.setSelected(child == view);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @McAspect
    private void initKeyboardPanel() {
        // Person assistant chats have no options panel trigger.
        binding.chatBottom.moreBtn.setVisibility(isPersonAssistantChat ? View.GONE : View.VISIBLE);

        // Keyboard visibility callback. Each change is posted on the EventBus as a KeyboardEvent
        // before the panel and button state is adjusted.
        KeyboardUtil.attach(this, binding.panelRoot, isShowing -> {
            EventBus.getDefault().post(new GroupAppBean.Companion.KeyboardEvent(isShowing));
            if (isShowing) {
                // The first keyboard show after an auto-reply launch keeps the scroll position.
                // Clearing the extra means every later show scrolls to the bottom again.
                if (getIntent().getBooleanExtra(EXTRA_AUTO_REPLY, false)) {
                    getIntent().putExtra(EXTRA_AUTO_REPLY, false);
                } else {
                    chatFragment.scrollToBottom();
                }

                // A visible keyboard means no panel is active, so all button selections are
                // cleared. In voice-intercept mode the button row is forced back into view.
                bottomBtnClickListener.onClick(binding.panelRoot);
                if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                    binding.chatBottom.buttonLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Full collapse only when the keyboard hides with no panel open and voice not
                // selected: the selection is cleared, the photo picker is reset and an active zoom
                // is undone.
                if (!binding.panelRoot.isVisible() && !binding.chatBottom.voiceBtn.isSelected()) {
                    bottomBtnClickListener.onClick(binding.panelRoot);
                    if (chatPhotoFragment != null) {
                        chatPhotoFragment.reset();
                    }
                    if (binding.chatBottom.zoomBtn.isSelected()) {
                        zoomOut();
                    }
                }
            }
            // Whenever the keyboard hides, the button row is made visible again, so nothing can
            // leave it hidden after the keyboard goes away.
            if (!isShowing) {
                if (binding.chatBottom.buttonLayout.getVisibility() != View.VISIBLE) {
                    binding.chatBottom.buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shared tail of every panel trigger. The more button first leaves non-trace mode if it is
        // on and opens no panel. Otherwise the list scrolls to the bottom, the text row is shown
        // and the clicked button becomes the only one selected.
        View.OnClickListener subPanelBtnOnClickListener = view -> {
            if (view.getId() == R.id.chat_bottom_more_btn
                    && getNonTraceHelper().isNonTraceMode()) {
                getNonTraceHelper().restore();
                return;
            }
            chatFragment.scrollToBottom();
            binding.chatBottom.editLayout.setVisibility(View.VISIBLE);
            // In voice-intercept mode the current text is handed to the voice fragment (null when
            // empty) so it survives the panel switch.
            if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                chatVoiceFragment.setMessage(TextUtils.isEmpty(binding.chatBottom.chatBottomEdit.getText()) ? null : binding.chatBottom.chatBottomEdit.getText().toString());
            }
            bottomBtnClickListener.onClick(view);
        };


        // Links panelRoot, the edit box and four panel/trigger pairs so a panel and the keyboard
        // are never shown together. The focus callback drops edit focus while a panel is open and
        // takes it back in keyboard mode.
        KPSwitchConflictUtil.attach(binding.panelRoot, binding.chatBottom.chatBottomEdit, (trigger, panelStatus) -> {
            if (panelStatus) {
                binding.chatBottom.chatBottomEdit.clearFocus();
            } else {
                binding.chatBottom.chatBottomEdit.requestFocus();
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatVoicePanel, binding.chatBottom.voiceBtn, view -> {
            // Marks the voice fragment, found by its class-name tag, as visible before the shared
            // handler runs, then logs a click event for the voice button.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatVoiceFragment.class.getName());
            fragment.setUserVisibleHint(true);
            subPanelBtnOnClickListener.onClick(view);
            Bundle bundle = new Bundle();
            bundle.putString("module", "消息频道");
            bundle.putString("sub_module", "会话窗口");
            bundle.putString("page_name", "消息频道_会话窗口");
            bundle.putString("element_content", "语音");
            AnalyticsTracker.track("button_click", bundle);
        }), new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatGalleryPanel, binding.chatBottom.galleryBtn, view -> {
            // The gallery trigger works like the voice one, using the photo fragment, and logs a
            // send-picture event.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatPhotoFragment.class.getName());
            fragment.setUserVisibleHint(true);
            subPanelBtnOnClickListener.onClick(view);
            Bundle pictureBundle = new Bundle();
            pictureBundle.putString("module_name1", "消息");
            pictureBundle.putString("module_name2", "发送菜单");
            pictureBundle.putString("page_name", "消息");
            pictureBundle.putString("page_eng_name", "page_message");
            pictureBundle.putString("element_id", "click_button_picture");
            pictureBundle.putString("element_content", "发送图片");
            pictureBundle.putString("unique_id", "10000138");
            AnalyticsTracker.track("user_behavior_event", pictureBundle);
        }), new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatStickerPanel, binding.chatBottom.stickerBtn, new View.OnClickListener() {

            private void show() {
                stickerFragment.setUserVisible(getSupportFragmentManager(), true);
            }

            private void hide() {
                stickerFragment.setUserVisible(getSupportFragmentManager(), false);
            }

            @Override
            public void onClick(View view) {
                // Toggles the sticker fragment's visibility from its resumed state: hidden if it
                // is currently resumed, shown otherwise.
                if (!stickerFragment.isResumed()) {
                    show();
                } else {
                    hide();
                }
                subPanelBtnOnClickListener.onClick(view);
                Bundle bundle = new Bundle();
                bundle.putString("module", "消息频道");
                bundle.putString("sub_module", "会话窗口");
                bundle.putString("page_name", "消息频道_会话窗口");
                bundle.putString("element_content", "表情");
                AnalyticsTracker.track("button_click", bundle);
            }
        }), new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatOptionsPanel, binding.chatBottom.moreBtn, new View.OnClickListener() {
            private void show() {
                AnalyticsTracker.track("message_enter_messageMenu", null);
            }

            @Override
            public void onClick(View view) {
                // Logs the menu-open event only when the options panel is already shown at click
                // time, then runs the shared handler.
                if (binding.chatOptionsPanel.isShown()) {
                    show();
                }
                subPanelBtnOnClickListener.onClick(view);
            }
        }));
    }

    /**
     * Wraps the whole text in one rounded-background span using the unread colours, so "99+" is
     * drawn as a single badge.
     */
    private SpannableString getSpannableString(String txt) {
        SpannableString str = new SpannableString(txt);
        RoundBackgroundColorSpan roundBackgroundColorSpan = new RoundBackgroundColorSpan(unreadBg, unreadTxt);
        int startIndex = 0, endIndex = txt.length();
        str.setSpan(roundBackgroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    private void initChatLayout() {
        // The list fragment receives the activity's extras as its arguments, so it sees the same
        // sid, message and flags. The divider above the panels follows panelRoot's visibility.
        chatFragment = V5ChatFragment.newInstance();
        chatFragment.setArguments(getIntent().getExtras());
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.chat_list_layout);
        binding.panelRoot.setOnVisibilityChangeListener(visibility -> binding.viewDivider.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE));
    }

    private void initExtras() {
        // Manager singletons are taken first, so getters such as getMessageManager work even when
        // the intent has no extras.
        messageManager = MessageDao.getInstance();
        userManager = UserManagerProvider.getInstance();
        groupManager = GroupManagerProvider.getInstance();
        audioManager = AudioManagerProvider.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getString(EXTRA_SID);
            // Group type and the initial toAppkey come from the session manager keyed by sid; the
            // appkey extra matters only for person assistant chats.
            isGroupChat = ChatSessionManager.getInstance().getType(sid) == SidType.GROUPCHAT;
            toAppkey = ChatSessionManager.getInstance().getCrossDomainAppkey(sid);
            name = bundle.getString(EXTRA_NAME);
            uid = bundle.getString(EXTRA_UID);
            rollback = bundle.getInt(EXTRA_ROLLBACK);
            lastUnread = bundle.getInt(EXTRA_LAST_UNREAD, 0);
            String appkey = bundle.getString(EXTRA_APPKEY);
            isPersonAssistantChat = bundle.getBoolean(EXTRA_IS_PERSON_ASSISTANT_CHAT, false);

            //是否是个人助手
            if (TextUtils.equals(StringUtils.getStringByName(getContext(), "person_assistant_app_key"), appkey)) {
                isPersonAssistantChat = true;
            }
            // For person assistant chats the extra appkey replaces the cross-domain one, so
            // settings and sends address the assistant's appkey.
            toAppkey = isPersonAssistantChat ? appkey : toAppkey;
        }
    }

    /**
     * Builds the text to put back into the input for a message. Rich text keeps only its text and
     * remind elements, so images and other parts are dropped, and any quote groups are moved into
     * the quote view. Other message types use ChatMessageHelper.getCommonText.
     */
    private CharSequence getReEditContent(IMMessage imMessage) {
        if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            List<ElementRichText> elementList = imMessage.getBodyElement();
            /**
             * Quote消息处理，Quote消息放在输入框上方，其余文字放在输入框中
             */
            if(QuoteTextKt.hasQuoteText(elementList)) {
                // With groups [q1], [q2], [main], the elements of q1 and q2 go to the quote view
                // and only main is turned into text.
                List<List<ElementRichText>> lines = QuoteTextKt.groupByQuote(elementList);
                //最后一组为主文本
                elementList = CollectionsKt.last(lines);
                List<ElementRichText> quotes = new ArrayList<>();
                for (int i = 0, size = lines.size() - 1; i < size; ++i) {
                    quotes.addAll(lines.get(i));
                }
                binding.chatBottom.quoteView.setQuoteElements(quotes);
            }
            return com.drarezo.session.widget.QuoteTextKt.toString(this, CollectionsKt.filter(elementList, richText -> "text".equals(richText.getType()) ||
                    "remind".equals(richText.getType())));
        }
        return ChatMessageHelper.getCommonText(this, imMessage);
    }

    /**
     * Loads the team (local, then remote) on the io scheduler with a loading dialog, then opens
     * the multi-select member chooser for request 13. If no team is found the stream completes
     * without an item and the chooser is not opened; errors show a toast.
     */
    private void toSelectMember() {
        Intent chooseActivityIntent = ChooseActivity.intent(getActivity())
                .forceMulti(true)
                .actionType(SelectActionType.SELECT_MEMBER)
                .sid(getSid())
                .hasGroupAssistant(true)
                .get();
        Observable.create(emitter -> {
            try {
                TeamInfo team = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE);
                if (team != null) {
                    emitter.onNext(team);
                }
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.onError(t);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .doOnTerminate(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> startActivityForResult(chooseActivityIntent, 13), new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getAppContext(), errorCode, errorMessage));
                    }
                });
    }

    private void toGroupAnnouncement() {
        // Reads the current user's member record from local data on the chat pool, then opens the
        // bulletin screen with this activity's extras plus that member. Failures show a toast.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getMember(sid, MucSdk.uid(), MucSdk.appKey(), DataFetchType.LOCAL))
                .subscribeOn(AppUtil.chatPool())
                .doOnSubscribe(disposable -> showLoading())
                .doOnTerminate(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(member -> {
                    Intent intent = new Intent(getContext(), GroupBulletinActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("member", member);
                    startActivity(intent);
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getAppContext(), errorCode, errorMessage));
                    }
                });
    }

    /**
     * 删除输入框末尾手动输入的@
     */
    private void deleteAt() {
        // Runs when chooser results arrive, so the '@' that opened the chooser gives way to the
        // remind span. For example "hi @" becomes "hi "; text that does not end in '@' is left
        // alone.
        if (binding.chatBottom.chatBottomEdit.getText().toString().endsWith("@")) {
            binding.chatBottom.chatBottomEdit.getText().delete(binding.chatBottom.chatBottomEdit.getText().length() - 1, binding.chatBottom.chatBottomEdit.getText().length());
        }
    }

    /**
     * 初始化底部输入栏及各功能面板
     */
    private void initBottomBar() {
        // remindHandler must exist before restoreFromDrafts and the request-13 result, which both
        // call it.
        remindHandler = new RemindHandler(binding.chatBottom.chatBottomEdit);
        // The vibrate button appears only in one-to-one chats that are not the file transfer
        // session.
        binding.chatBottom.vibrateBtn.setVisibility(!isGroupChat && !isFileTransfer() ? View.VISIBLE : View.GONE);
        ViewKt.setSafeOnClickListener(binding.chatBottom.vibrateBtn, view -> {
            ChatVibrate.sendVibrateMsg(getActivity(), getSid(), getUid(), getAppkey());
            Bundle bundleVibrate = new Bundle();
            bundleVibrate.putString("module_name1", "消息");
            bundleVibrate.putString("module_name2", "发送菜单");
            bundleVibrate.putString("page_name", "消息");
            bundleVibrate.putString("page_eng_name", "page_message");
            bundleVibrate.putString("element_id", "click_button_poke");
            bundleVibrate.putString("element_content", "戳一戳");
            bundleVibrate.putString("unique_id", "10000137");
            AnalyticsTracker.track("user_behavior_event", bundleVibrate);
            return Unit.INSTANCE;
        });
        // The @ button is shown only in group chats and opens the same chooser that typing '@'
        // opens.
        binding.chatBottom.atBtn.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);

        ViewKt.setSafeOnClickListener(binding.chatBottom.atBtn, view -> {
            toSelectMember();
            binding.chatBottom.editLayout.setVisibility(View.VISIBLE);
            binding.chatBottom.voiceBtn.setSelected(false);

            Bundle bundle = new Bundle();
            bundle.putString("module", "消息频道");
            bundle.putString("sub_module", "会话窗口");
            bundle.putString("page_name", "消息频道_会话窗口");
            bundle.putString("element_content", "@");
            AnalyticsTracker.track("button_click", bundle);
            return Unit.INSTANCE;
        });

        //拍照
        ViewKt.setSafeOnClickListener(binding.chatBottom.cameraBtn, view -> {
            // Requests the camera permission each time. The camera opens only if it is granted,
            // but the click event is logged either way.
            new com.tbruyelle.rxpermissions2.RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {//打开相机
                    showCamera();
                }
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "消息");
                bundle.putString("module_name2", "发送菜单");
                bundle.putString("page_name", "消息");
                bundle.putString("page_eng_name", "page_message");
                bundle.putString("element_id", "click_button_photograph");
                bundle.putString("element_content", "拍照");
                bundle.putString("unique_id", "10000140");
                AnalyticsTracker.track("user_behavior_event", bundle);
            });
            return Unit.INSTANCE;
        });

        // The file transfer session has no voice or @ input.
        if (isFileTransfer()) {
            binding.chatBottom.voiceBtn.setVisibility(View.GONE);
            binding.chatBottom.atBtn.setVisibility(View.GONE);

        }

        binding.chatBottom.quoteView.setAuthorView(binding.chatBottom.chatBottomEdit);
        ViewKt.setSafeOnClickListener(binding.chatBottom.sendBtn, view -> {
            // In voice-intercept mode, send goes to the voice fragment with the typed text or
            // null; otherwise sendTextMsg reads the edit box.
            if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                String text = TextUtils.isEmpty(binding.chatBottom.chatBottomEdit.getText()) ? null : binding.chatBottom.chatBottomEdit.getText().toString();
                chatVoiceFragment.onClickSend(text);
            } else {
                sendTextMsg();
            }
            return Unit.INSTANCE;
        });

        // skipInitialValue ignores the first emission on subscribe. The line count is read in a
        // post so it reflects the new layout. The send button and right placeholder are shown only
        // while the box has text.
        RxTextView.textChangeEvents(binding.chatBottom.chatBottomEdit).skipInitialValue().compose(bindToLifecycle()).subscribe(textChangeEvent -> {
            if (!binding.chatBottom.zoomBtn.isSelected()) {//放大状态不需要处理
                binding.chatBottom.zoomBtn.post(() -> binding.chatBottom.zoomBtn.setVisibility(textChangeEvent.view().getLineCount() > SCALE_LINES ? View.VISIBLE : View.GONE));
            }
            if (TextUtils.isEmpty(binding.chatBottom.chatBottomEdit.getText())) {
                binding.chatBottom.sendBtn.setVisibility(View.GONE);
                binding.chatBottom.rightPlaceholder.setVisibility(View.GONE);
            } else {
                binding.chatBottom.sendBtn.setVisibility(View.VISIBLE);
                binding.chatBottom.rightPlaceholder.setVisibility(View.VISIBLE);
            }
        });

        maxEditHeight = getResources().getDimensionPixelSize(R.dimen.p_session_chat_bottom_edit_max_height);
        binding.chatBottom.chatBottomEdit.setMaxHeight(maxEditHeight);

        if (isGroupChat()) {
            // The '@' filter is installed only for group chats, and it replaces any input filters
            // already set on the edit box.
            binding.chatBottom.chatBottomEdit.setFilters(new InputFilter[]{new AtInputFilter() {
                @Override
                public void onPressAt() {
                    if (skipSelectAction) {
                        skipSelectAction = false;
                        return;
                    }
                    // An existing @all span in the text means everyone is already mentioned, so
                    // typing '@' adds a plain character without opening the chooser.
                    RemindHandler.RemindAllDynamicDrawableSpan[] drawableSpans = binding.chatBottom.chatBottomEdit.getText().getSpans(0, binding.chatBottom.chatBottomEdit.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
                    if (drawableSpans != null && drawableSpans.length > 0) {
                        //已经有@所有人就不再弹出通讯录
                        return;
                    }
                    toSelectMember();
                }
            }});
            // Created once and observed with an empty observer, which keeps the LiveData active
            // for the activity's lifetime so getMemberLiveData has current data.
            if (mGroupMemberLiveData == null) {
                mGroupMemberLiveData = new MemberLiveData(this, getSid(), MucSdk.uid(), MucSdk.appKey());
                mGroupMemberLiveData.observe(V5ChatActivity.this, mem -> {

                });
            }
        }

        ViewKt.setSafeOnClickListener(binding.chatBottom.zoomBtn, view -> {
            // Zoom toggles only while the keyboard is up. Otherwise the first tap just brings up
            // the keyboard, and a second tap zooms.
            if (binding.panelRoot.isKeyboardShowing()) {
                if (binding.chatBottom.zoomBtn.isSelected()) {
                    zoomOut();
                } else {
                    zoomIn();
                }
            } else {
                KPSwitchConflictUtil.showKeyboard(binding.panelRoot, binding.chatBottom.chatBottomEdit);
            }
            return Unit.INSTANCE;
        });

        chatVoiceFragment = ChatVoiceFragment.newInstance(1);
        chatVoiceFragment.setOnV5ChatVoiceListener(new ChatVoiceFragment.onV5ChatVoiceListener() {
            @Override
            public boolean checkPermission() {
                // Returns true only when the permission is already granted. Otherwise it starts an
                // async request and returns false, so the caller must try again after the grant; a
                // denial opens the settings prompt.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                }
                new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                        .requestEach(Manifest.permission.RECORD_AUDIO)
                        .subscribe(permission -> {
                            if (!permission.granted) {
                                requestSetting();
                            }
                        });
                return false;
            }

            @Override
            public void onShowButtonLayoutVisibility(int visibility) {
                binding.chatBottom.buttonLayout.setVisibility(visibility);
            }

            @Override
            public void onShowInputLayoutVisibility(int visibility) {
                binding.chatBottom.inputLayout.setVisibility(visibility);
            }

            @Override
            public void onShowLineLayoutVisibility(int visibility) {
                binding.bottomFunctionLine.setVisibility(visibility);
            }

            @Override
            public void onShowRightPlaceholder(boolean isShow) {
                chatFragment.setShowRightPlaceholder(isShow);
            }

            @Override
            public void onClear() {
                binding.chatBottom.chatBottomEdit.setText(null);
            }

            @Override
            public void onSend(String path, long duration) {
                // Sends a plain audio message to the session's cross-domain appkey, then empties
                // the edit box.
                ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getSid()), path, duration);
                onClear();
            }

            @Override
            public void onSend(String message, String path, long duration) {
                // An empty recognised text sends audio only; a non-empty one sends the audio
                // together with the text.
                if (TextUtils.isEmpty(message)) {
                    ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getSid()), path, duration);
                } else {
                    ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(getSid()), path, duration, message);
                }
                onClear();
            }

            @Override
            public void onSend(String message) {
                // The argument is not used: sendTextMsg reads the edit box, so the text must
                // already be in it.
                sendTextMsg();
            }

            @Override
            public void onRecognize(String voiceMessage) {
                // Replaces the whole box with the recognised text and puts the cursor at the end.
                // Null or empty results are ignored.
                if (!TextUtils.isEmpty(voiceMessage)) {
                    binding.chatBottom.chatBottomEdit.setText(voiceMessage);
                    binding.chatBottom.chatBottomEdit.setSelection(binding.chatBottom.chatBottomEdit.getText().length());
                }
            }

            @Override
            public void onStartTimer(long duration) {
                binding.chatBottom.timerText.setVisibility(View.VISIBLE);
                binding.chatBottom.recordingIndicator.setVisibility(View.VISIBLE);
                // Duration is shown with two apostrophes, so 5 is displayed as 5''.
                binding.chatBottom.timerText.setText(String.format(Locale.getDefault(), "%d''", duration));
            }

            @Override
            public void onStopTimer() {
                binding.chatBottom.recordingIndicator.setVisibility(View.GONE);
                binding.chatBottom.timerText.setVisibility(View.GONE);
            }

            @Override
            public void onTimer(long duration) {
                binding.chatBottom.timerText.setText(String.format(Locale.getDefault(), "%d''", duration));
            }

            @Override
            public void onChatRecordScrollToBottom() {
                chatFragment.scrollToBottom();
            }

            @Override
            public void onChangeVoiceType(int voiceType) {
                // Type 1 and type 2 each have their own button icon; every other value falls back
                // to the voice-with-text icon.
                switch (voiceType) {
                    case 1:
                        binding.chatBottom.voiceBtn.setImageResource(R.drawable.mc_ic_chat_voice_only_selector);
                        break;
                    case 2:
                        binding.chatBottom.voiceBtn.setImageResource(R.drawable.mc_ic_chat_voice_to_txt_selector);
                        break;
                    default:
                        binding.chatBottom.voiceBtn.setImageResource(R.drawable.mc_ic_chat_voice_with_txt_selector);
                }
            }

            // Offers a shortcut to this app's system details page, where the denied microphone
            // permission can be granted by hand.
            private void requestSetting() {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mc_request_permission_title)
                        .setMessage(R.string.mc_request_audio_permission)
                        .setPositiveButton(R.string.mc_request_permission_to_settings, (dialogInterface, i) -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", V5ChatActivity.this.getPackageName(), null));
                            startActivity(intent);
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        // Each panel fragment is placed into its own container; the keyboard panel logic switches
        // between them by container.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatVoiceFragment, R.id.chat_voice_panel);

        chatPhotoFragment = ChatPhotoFragment.newInstance();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatPhotoFragment, R.id.chat_gallery_panel);

        stickerFragment = StickerFragment.newInstance();
        stickerFragment.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public <T> void onItemClick(T item) {
                // A null item is the delete key. Emoticons are typed into the box, and every other
                // item is cast to Sticker and sent at once as its own message.
                if (item == null) {
                    // 删除键
                    StickerFragment.backspace(binding.chatBottom.chatBottomEdit);
                } else if (item instanceof Emoticon) {
                    Bundle bundle = new Bundle();
                    bundle.putString("page_name", "消息");
                    bundle.putString("page_eng_name", "page_message");
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "发送菜单");
                    bundle.putString("element_id", "click_button_emojisticker");
                    bundle.putString("element_content", "emoji表情");
                    bundle.putString("ext_info", isGroupChat() ? "群聊" : "单聊");
                    bundle.putString("ext_info_1", ((Emoticon) item).value());
                    bundle.putString("unique_id", "10000321");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                    StickerFragment.input(binding.chatBottom.chatBottomEdit, (Emoticon) item);
                } else {
                    ChatBean.getInstance().chatStickerMessage(getContext(), sid, uid, (Sticker) item, toAppkey);

                    Bundle bundle = new Bundle();
                    bundle.putString("page_name", "消息");
                    bundle.putString("page_eng_name", "page_message");
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "发送菜单");
                    bundle.putString("element_id", "click_button_sendsticker");
                    bundle.putString("element_content", "发送系统/自定义表情");
                    bundle.putString("object_type", "sticker");
                    bundle.putString("object_name", "自定义表情/系统表情");
                    bundle.putString("object_id", ((Sticker) item).value());
                    bundle.putString("ext_info", isGroupChat() ? "群聊" : "单聊");
                    bundle.putString("unique_id", "10000094");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                }

            }
        });
        FragmentUtil.replaceFragment(getSupportFragmentManager(), stickerFragment, R.id.chat_sticker_panel);
        // The sticker fragment starts hidden; the sticker trigger shows it the first time it is
        // tapped.
        stickerFragment.setUserVisible(getSupportFragmentManager(), false);

        int popupWindowMarginHorizontal = getResources().getDimensionPixelOffset(com.exmidea.R.dimen.mc_px_16);
        int popupWindowMarginBottom = getResources().getDimensionPixelOffset(com.exmidea.R.dimen.mc_px_12);
        // Anchors the sticker guess popup to the edit box and its wrapper with horizontal and
        // bottom margins.
        stickerGuessPopupWindow = StickerGuessPopupWindow.bind(getSupportFragmentManager()
                , R.id.chat_bottom_edit
                , R.id.chat_bottom_edit_layout_wrapper
                , popupWindowMarginHorizontal
                , popupWindowMarginBottom
        );
        // A tapped suggestion is sent as a sticker message and the text that suggested it is
        // cleared.
        stickerGuessPopupWindow.setOnStickerClickListener((Sticker sticker) -> {
            ChatBean.getInstance().chatStickerMessage(getContext(), sid, uid, sticker, toAppkey);
            binding.chatBottom.chatBottomEdit.setText(null);
        });

        ChatAddFragment chatAddFragment = ChatAddFragment.newInstance();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatAddFragment, R.id.chat_options_panel);
    }

    @Override
    public boolean isNonTraceMode() {
        return getNonTraceHelper().isNonTraceMode();
    }

    /**
     * Lazily creates the helper on first use and returns the same instance afterwards.
     */
    public V5NonTraceHelper getNonTraceHelper() {
        if (nonTraceHelper == null) {
            nonTraceHelper = new V5NonTraceHelper(V5ChatActivity.this);
        }
        return nonTraceHelper;
    }

    /**
     * 回复某一条消息
     *
     * @param message
     */
    public void reply(IMMessage message) {
        // Posted to the UI thread so callers on any thread can use it. The quote is set first,
        // then the keyboard opens after a short delay.
        runOnUiThread(()->{
            binding.chatBottom.quoteView.setQuoteMsg(message);
            showKeyboardOnIdle();
        });
    }

    /**
     * 重新编辑某一条消息
     *
     * @param imMessage
     */
    @Override
    public void reEdit(IMMessage imMessage) {
        // Both lists are parsed from JSON and may be null. The appkey list may also be shorter
        // than the id list; missing entries fall back to the client's appkey.
        List<String> finalAtIds = IMMessage.getGson().fromJson(imMessage.getAtIds(), List.class);
        List<String> finalAtAppkeys = IMMessage.getGson().fromJson(imMessage.getAtAppkeys(), List.class);
        // Observable.just runs getReEditContent immediately on the calling thread, so the quote
        // view is filled there; only the span building in map runs on io.
        Observable.just(getReEditContent(imMessage)).subscribeOn(Schedulers.io()).map(new Function<CharSequence, CharSequence>() {
            @Override
            public CharSequence apply(@NotNull CharSequence charSequence) throws Exception {
                // Without at ids the text is returned unchanged and no remind spans are added.
                if (finalAtIds == null || finalAtIds.isEmpty()) {
                    return charSequence;
                }
                String content = charSequence.toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(content);

                String atAllDisplayName = "@" + getString(R.string.all);
                // If the text contains "@all", one shared span carrying every mentioned account
                // and appkey as JSON covers each occurrence. For ids [a, b] and appkeys [k1], the
                // JSON is [{a, k1}, {b, client appkey}].
                if (content.contains(atAllDisplayName)) {
                    JSONArray userInfoArray = new JSONArray();
                    for (int i = 0; i < finalAtIds.size(); ++i) {
                        String finalAtId = finalAtIds.get(i);
                        String finalAtAppkey = finalAtAppkeys == null || finalAtAppkeys.size() <= i ? MIMClient.getAppKey() : finalAtAppkeys.get(i);
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("account", finalAtId);
                            userInfo.put("appKey", finalAtAppkey);
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                        userInfoArray.put(userInfo);
                    }
                    RemindHandler.RemindAllDynamicDrawableSpan span = new RemindHandler.RemindAllDynamicDrawableSpan(atAllDisplayName, userInfoArray.toString(), getContext());
                    int start = content.indexOf(atAllDisplayName);
                    while (start != -1) {
                        int end = start + atAllDisplayName.length();
                        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = content.indexOf(atAllDisplayName, end);
                    }
                }
                //@了谁就用谁的昵称
                for (int i = 0; i < finalAtIds.size(); ++i) {
                    String finalAtId = finalAtIds.get(i);
                    String finalAtAppkey = finalAtAppkeys != null && finalAtAppkeys.size() > i ? finalAtAppkeys.get(i) : MIMClient.getAppKey();
                    OrganizationUser user = com.branoro.database.factory.OrgDaoFactory.getUserDao(getContext()).searchUserByUid(finalAtId, finalAtAppkey);
                    if (user != null) {
                        String finalRemindDisplayName = "@" + OrgUtils.getShowName(user);
                        int start = content.indexOf(finalRemindDisplayName);
                        RemindHandler.RemindDynamicDrawableSpan span = new RemindHandler.RemindDynamicDrawableSpan(getContext(), finalAtId, finalAtAppkey, finalRemindDisplayName);
                        while (start != -1) {
                            int end = start + finalRemindDisplayName.length();
                            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = content.indexOf(finalRemindDisplayName, end);
                        }
                    }
                }
                return builder;
            }
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
                    {
                        // Runs in doFinally, so the keyboard opens whether span building succeeded
                        // or failed.
                        KPSwitchConflictUtil.showKeyboard(binding.panelRoot, binding.chatBottom.chatBottomEdit);
                    }
                }
        ).subscribe(charSequence -> {
            // Rich-text messages show a hint that only text was kept. The result is appended to
            // whatever is already in the box, not written over it.
            if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                ToastUtils.showShort(getContext(), com.branoro.mmp2.R.string.p_session_rich_text_recall_tips);
            }
            binding.chatBottom.chatBottomEdit.append(charSequence);
        }, MLog::e);
    }

    @Override
    public int getUnReadCount() {
        return lastUnread;
    }

    @Override
    public void onBackPressed() {
        // In multi-select mode back leaves that mode; only outside it does back leave the chat.
        V5ChatFragment fragment = chatFragment;
        if (fragment != null && fragment.isEditMode()) {
            exitActionMode();
        } else {
            goBackToMain();
        }
    }

    /**
     * ROLL_BACK and ALWAYS_ROLL_BACK return tabPosition 0 as an OK result and finish. Otherwise
     * MainActivity is started on tab 0 with CLEAR_TOP and NEW_TASK and a backward transition; this
     * branch does not call finish itself.
     */
    private void goBackToMain() {
        if (rollback == ROLL_BACK || rollback == ALWAYS_ROLL_BACK) {
            Intent intent = new Intent();
            intent.putExtra("tabPosition",0);
            setResult(RESULT_OK,intent);
            finish();
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tabPosition",0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(com.exmidea.R.anim.activity_backward_enter, com.exmidea.R.anim.activity_backward_exit);
    }

    private void initAppbar() {
        // The file transfer title comes from a resource, not from the name extra.
        if (isFileTransfer()) {
            setToolbarTitle(R.string.p_contacts_file_transfer);
            binding.chatBottom.voiceBtn.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(name)) {
            setToolbarTitle(name);
        }

        // Read-only views stop here, after setting the local title, and make no network calls.
        if (isRoaming() || isQuotePreview()) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            getSingleChatName();
        }

        checkSessionValid();
        // The title icon is applied in doOnNext inside getRefreshOnlineStatusObservable; this
        // observer only logs failures.
        getRefreshOnlineStatusObservable().subscribe(new McObserver<OnlineStatusUser>(getContext()) {
            @Override
            public void onSuccess(OnlineStatusUser onlineStatusUser) {
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void report(Context context, Throwable e) {
            }
        });
        getSignature();
    }

    public void hasMineRead() {
        // Runs only when the chat was opened with unread messages. It is subscribed on the chat
        // pool without an observer, so its result is not read.
        if (getUnReadCount() > 0) {
            Observable.fromCallable(MessageSender.getInstance().hasMineRead(Collections.singleton(getSid()), MucSdk.curUserInfo().getName()))
                    .subscribeOn(AppUtil.chatPool())
                    .subscribe();
        }
    }

    /**
     * For one-to-one chats without a name, the peer id is taken from the sid with the build's
     * delimiter and the user is fetched from the organisation service. The name is applied only if
     * it is still empty when the result arrives, and it is written back into the intent extras.
     */
    private void getSingleChatName() {
        if (!isGroupChat) {
            if (isFileTransfer()) {//文件传输助手不需要从网络取
                name = getString(R.string.p_contacts_file_transfer);
                setToolbarTitle(name);
            } else {
                SidManager sidManager = MIMClient.getManager(SidManager.class);
                String id = sidManager.getToId(this.sid, BuildConfigHelper.sidDelimiter());
                Organization.getInstance(getContext())
                        .getUser(OrgRequestHeaderBuilder.min(), id, sidManager.getCrossDomainAppkey(sid))
                        .subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new OrgObserver<OrganizationUser>(getContext()) {
                            @Override
                            public void onFailed(@NonNull Throwable e) {
                                MLog.e(e);
                            }

                            @Override
                            public void onSuccess(@NonNull OrganizationUser user) throws Exception {
                                if (TextUtils.isEmpty(name)) {
                                    name = OrgUtils.getShowName(user);
                                    setToolbarTitle(name);
                                    getIntent().putExtra(EXTRA_NAME, name);
                                }
                            }
                        });
            }
        }
    }

    private void getSignature() {
        // Only one-to-one chats outside file transfer fetch the peer's signature. A non-empty
        // signature becomes the toolbar subtitle.
        if (!isGroupChat && !ChatSessionManager.getInstance().isFileTransfer(sid)) {

            Organization.getInstance(getContext()).getOrgClient().getPersonalExtInfoObservable(getToAppkey(), getUid())
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OrgObserver<Result<EmpExtInfo>>(getContext()) {
                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                        }

                        @Override
                        public void onSuccess(Result<EmpExtInfo> t) throws Exception {
                            if (t.getData() != null && !TextUtils.isEmpty(t.getData().getSign())) {
                                setToolbarSubtitle(t.getData().getSign());
                            }
                        }
                    });
        }
    }

    public Observable<OnlineStatusUser> getRefreshOnlineStatusObservable() {

        // Emits nothing for group, file transfer or assistant chats, because the filter drops
        // false. Otherwise one online-status request for uid and toAppkey runs on the chat pool,
        // and the icon is set on the main thread.
        return Observable.just(!isGroupChat() && !ChatSessionManager.getInstance().isFileTransfer(sid) && !isPersonAssistantChat)
                .filter(aBoolean -> aBoolean)
                .map(aBoolean -> userManager.refreshOnlineStatus(new String[]{uid}, new String[]{toAppkey}))
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onlineStatusUser -> {
                    // Mobile-only, PC-only and both-online each pick a title icon; neither gives
                    // 0, which clears the icon. With several users in the reply, the last one
                    // decides the icon.
                    for (OnlineStatusUser.UsersBean usersBean : onlineStatusUser.getUsers()) {
                        int id = 0;
                        if (usersBean.getMobile_online_status() == 1 && usersBean.getPc_online_status() == 0) {
                            id = R.drawable.p_session_chat_mobile_online_icon;
                        } else if (usersBean.getMobile_online_status() == 0 && usersBean.getPc_online_status() == 1) {
                            id = R.drawable.p_session_chat_pc_online_icon;
                        } else if (usersBean.getMobile_online_status() == 1 && usersBean.getPc_online_status() == 1) {
                            id = R.drawable.p_session_chat_all_online_icon;
                        }
                        ViewGroup toolbar = getToolbar();
                        if(toolbar!=null) {
                            TextView tv_title = toolbar.findViewById(getToolbarTitleId());
                            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
                            tv_title.setCompoundDrawablePadding(16);
                        }
                    }
                });
    }

    private void checkSessionValid() {
        // The local fetch gives a quick title and the remote fetch corrects it. Only a successful
        // remote fetch goes on to checkGroupState.
        if (isGroupChat()) {
            refreshTitle4Group(DataFetchType.LOCAL);
            refreshTitle4Group(DataFetchType.REMOTE);
        }
    }


    /**
     * 检查群状态,如果被踢了或者群已解散则弹框通知
     */
    private void checkGroupState() {
        // Fetches the member for the session from the server. A member whose account differs from
        // the current username shows the dismissed-or-removed dialog. A null member completes with
        // no item and shows nothing; error codes 19005 and 19006 also show the dialog.
        Observable.create((ObservableOnSubscribe<Member>) e -> {
            try {
                Member member = GroupManagerProvider.getInstance().getMember(sid, getUid(), getAppkey(), DataFetchType.REMOTE);
                if (member != null) {
                    e.onNext(member);
                }
                e.onComplete();
            } catch (Throwable t) {
                e.onError(t);
            }
        })
                .map(new Function<Member, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Member member) throws Exception {
                        return !TextUtils.equals(member.getAccount(), MIMClient.getUsername());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(removeOut -> {
                    if (removeOut) {
                        showGroupAlertDialog();
                    }
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        MLog.e("errorCode:" + errorCode + " errorMsg:" + errorMessage);
                        if (TextUtils.equals("19005", errorCode) || TextUtils.equals("19006", errorCode)) {
                            showGroupAlertDialog();
                        }
                    }
                });
    }

    private void refreshTitle4Group(DataFetchType t) {
        // The filter makes this a no-op for non-group chats; the team is fetched with the given
        // mode on the chat pool.
        Observable.just(isGroupChat())
                .filter(aObject -> aObject)
                .map(aBoolean -> {
                    TeamInfo team = GroupManagerProvider.getInstance().getTeam(sid, t);
                    return new Pair<>(team, aBoolean);
                })
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Pair<TeamInfo, Boolean>>(getContext()) {
                    @Override
                    public void onSuccess(Pair<TeamInfo, Boolean> tuple) {
                        TeamInfo info = tuple.first;
                        if (info != null) {
                            if (t == DataFetchType.REMOTE) {
                                checkGroupState();
                            }
                            // The name is stored in the field and the intent extras so later
                            // screens and the copy action get the fresh team name.
                            name = info.getName();
                            getIntent().putExtra(EXTRA_NAME, info.getName());
                            ViewGroup toolbar = getToolbar();
                            if(toolbar!=null) {
                                TextView title = toolbar.findViewById(getToolbarTitleId());
                                if (title != null) {
                                    String _title = getString(R.string.p_session_chat_group_name, info.getName(), info.getMember_num());
                                    // The full title is measured against the title view's maximum
                                    // width minus its padding. If it is too wide, the name is
                                    // ellipsized into what is left after measuring the same format
                                    // with "..." as the name. For example, 500 px available and a
                                    // 120 px template leave 380 px for the name.
                                    int tempMaxWidth = title.getMaxWidth() - title.getPaddingLeft() - title.getPaddingRight();
                                    float tw = title.getPaint().measureText(_title);
                                    if(tw > Math.min(tw, tempMaxWidth)){
                                        String text = "...";
                                        float w = title.getPaint().measureText(getString(R.string.p_session_chat_group_name, text, info.getMember_num()));
                                        float maxWidth = Math.min(tw, tempMaxWidth) - w;
                                        CharSequence _name = TextUtils.ellipsize(info.getName(), title.getPaint(), maxWidth, TextUtils.TruncateAt.END);
                                        setToolbarTitle(getString(R.string.p_session_chat_group_name, _name, info.getMember_num()));
                                    }else{
                                        setToolbarTitle(_title);
                                    }
                                    // Department groups get a marker on the title view.
                                    if (info.isDepartGroup()) {
                                        DepartGroupMarkHelper.setDepartMark(title);
                                    }
                                    if (info.isDepartGroup()) {
                                        DepartGroupMarkHelper.setDepartMark(title);
                                    }
                                    // Tapping the title opens a one-item action sheet. Choosing it
                                    // copies the current name field to the clipboard and confirms
                                    // with a toast.
                                    title.setOnClickListener(v -> {
                                        List<String> strings = new ArrayList<>();
                                        strings.add(getString(R.string.p_session_copy_group_name));
                                        McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<>(strings);
                                        adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (bottomSheetFragment, h, item) -> {
                                            if(h.getAdapterPosition()==0){
                                                PhoneUtils.copy(bottomSheetFragment.requireContext(),
                                                        name);
                                                ToastUtils.showShort( bottomSheetFragment.requireContext(),
                                                        R.string.p_session_copy_group_name_success);
                                            }
                                        });
                                        McActionSheet build = new McActionSheet.Builder()
                                                .setAdapter(adapter)
                                                .build();
                                        build.show(getSupportFragmentManager());
                                    });
                                }
                            }
                            if(CocoHelperKt.isCocoEnabled()) {
                                // The client custom JSON is parsed only when the feature check
                                // passes; parse errors are logged and ignored.
                                String customJson = info.getClientCustom();
                                if (!TextUtils.isEmpty(customJson)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(customJson);
                                        JSONObject cocoSwitch = jsonObject.optJSONObject("coco");
                                        if (cocoSwitch != null) {
                                            boolean open = cocoSwitch.optBoolean("open");

                                        }
                                    } catch (Exception e) {
                                        MLog.e("coco parse error:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailed(Throwable throwable) {
                        // Only error code 19005 shows the dialog here; other failures are just
                        // logged.
                        if (throwable instanceof ImResponseException && TextUtils.equals("19005", ((ImResponseException) throwable).getCode())) {
                            showGroupAlertDialog();
                        } else {
                            MLog.e(throwable);
                        }
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {
                    }
                });

    }

    private void showGroupAlertDialog() {
        // The dialog cannot be cancelled. Confirming removes the session and finishes the screen.
        // A later call reshows the same dialog if it was dismissed.
        if (groupAlertDialog == null) {
            groupAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.p_session_group_dismissed_or_permission_deny)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    V5SessionBean.getInstance().removeSession(getSid());
                    finish();
                })
                .setCancelable(false)
                .show();
        } else if(!groupAlertDialog.isShowing()){
            groupAlertDialog.show();
        }
    }

    @Override
    public void addRemind(@NonNull String uid, @NonNull String appkey, @Nullable String displayName) {
        // If the text row is hidden because voice mode is on, clicking the voice button switches
        // back to text input before the mention is inserted.
        if (binding.chatBottom.editLayout.getVisibility() != View.VISIBLE) {
            binding.chatBottom.voiceBtn.performClick();
        }
        appendRemind(uid, appkey, displayName);
        KeyboardUtil.showKeyboard(binding.chatBottom.chatBottomEdit);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 面板展开时返回键先收起面板
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && binding.panelRoot.getVisibility() == View.VISIBLE) {
            bottomBtnClickListener.onClick(binding.panelRoot);
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.panelRoot);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void selectMessage(@NonNull IMMessage message) {
        // Hides input before entering multi-select, then selects the long-pressed message and
        // swaps the bottom bar for the action bar.
        KPSwitchConflictUtil.hidePanelAndKeyboard(binding.panelRoot);
        V5ChatFragment chatFragment = this.chatFragment;
        if (chatFragment != null) {
            chatFragment.setEditMode(true);
            if (chatFragment.getChatAdapter() != null) {
                chatFragment.getChatAdapter().addSelectedMsg(message);
            }
            showMessageMoreLayout(true);
        }
    }

    @Override
    public void exitActionMode() {
        // Leaves multi-select only when the list is in edit mode, restoring the navigation button
        // and bottom bar; the base class is notified in every case.
        if (chatFragment.isEditMode()) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.panelRoot);
            V5ChatFragment chatFragment = this.chatFragment;
            if (chatFragment != null) {
                chatFragment.setEditMode(false);
                showMessageMoreLayout(false);
            }
        }
        super.exitActionMode();
    }

    @Override
    @Nullable
    public String getAppkey() {
        // This is the client's own base appkey, not the peer's toAppkey; checkGroupState looks up
        // the member with it.
        return getAppContext().getBaseAppKey();
    }

    @Override
    public GroupManager getGroupChatManager() {
        return groupManager;
    }

    @Override
    @Nullable
    public LiveData<Member> getMemberLiveData() {
        if (isGroupChat()) {
            return mGroupMemberLiveData;
        }
        return null;
    }

    @Override
    public MessageManager getMessageManager() {
        return messageManager;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @NonNull
    public String getSid() {
        return sid;
    }

    @Override
    @Nullable
    public String getToAppkey() {
        return toAppkey;
    }

    @Override
    @NonNull
    public String getUid() {
        return uid;
    }

    @Override
    public UserManager getUserManager() {
        return userManager;
    }

    @Override
    public void hidePanelAndKeyboard() {
        // Does nothing while the voice fragment intercepts, so recording or recognition is not
        // interrupted by a scroll or tap.
        if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
            return;
        }
        bottomBtnClickListener.onClick(binding.panelRoot);
        if (chatPhotoFragment != null) {
            chatPhotoFragment.reset();
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(binding.panelRoot);
    }

    @Override
    public boolean isGroupChat() {
        return isGroupChat;
    }

    @Override
    public LifecycleHost getLifecycleProvider() {
        return this;
    }

    /**
     * In multi-select the back button becomes a text Cancel that exits the mode, and the actions
     * start disabled until a message is picked. Leaving restores the back icon and bottom bar and
     * asks the session core to recount unread messages.
     */
    public void showMessageMoreLayout(boolean show) {
        if (show) {
            getNavigationButton().setOnClickListener(v -> exitActionMode());
            getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            getNavigationButton().setText(android.R.string.cancel);
            binding.viewMessageMore.getRoot().setVisibility(View.VISIBLE);
            setMessageMoreLayoutEnable(false);
            binding.chatBottom.getRoot().setVisibility(View.GONE);
        } else {
            getNavigationButton().setOnClickListener(v -> onBackPressed());
            getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
            binding.viewMessageMore.getRoot().setVisibility(View.GONE);
            binding.chatBottom.getRoot().setVisibility(View.VISIBLE);
            //退出多选模式，更新数据
            ImSessionCore.getInstance().notifyUnreadChanged();
        }
    }

    /**
     * Enables the action children by index. Children past the given values reuse the first value,
     * so (true, false) over three children gives true, false, true. A null array disables all of
     * them, and a non-null array needs at least one value. Each child also gets this activity as
     * its click listener.
     */
    public void setMessageMoreLayoutEnable(boolean... enables) {
        int count = binding.viewMessageMore.getRoot().getChildCount();
        for (int i = 0; i < count; i++) {
            boolean enable = enables == null ? false : (i < enables.length ? enables[i] : enables[0]);
            binding.viewMessageMore.getRoot().getChildAt(i).setEnabled(enable);
            binding.viewMessageMore.getRoot().getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Transfer and favourite go to the fragment. Delete runs only when the fragment reports a
        // non-null selection.
        if (v.getId() == R.id.action_transfer) {
            chatFragment.showTransferMsgPopup();
        } else if (v.getId() == R.id.action_favourite) {
            chatFragment.favMsg();
        } else if (v.getId() == R.id.action_delete) {
            if (chatFragment.getSelectedMessage() != null) {
                ChatMessageHelper.deleteMessages(getActivity(), chatFragment.getChatAdapter(), chatFragment.getSelectedMessage());
            }
        }
    }

    @Override
    public boolean isFileTransfer() {
        return ChatSessionManager.getInstance().isFileTransfer(sid);
    }

    public static void updateLeftUnread(V5ChatActivity chatActivity, int unread) {
        // Static entry so other code holding the activity can update the badge; setLeftUnread
        // itself stays private.
        chatActivity.setLeftUnread(unread);
    }

    private void setLeftUnread(int unread) {
        // Skipped in multi-select, where the navigation button shows Cancel instead of a count.
        if (binding.viewMessageMore.getRoot().getVisibility() == View.VISIBLE) {
            return;
        }
        getNavigationButton().setIncludeFontPadding(false);
        getNavigationButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.exmidea.R.dimen.mc_px_12));
        // Counts above 99 show "99+", so 150 becomes "99+" and 7 becomes "7". Zero or below
        // removes the text.
        if (unread > 0) {
            getNavigationButton().setText(unread > 99 ? getSpannableString("99+") : getSpannableString(String.format(Locale.getDefault(), "%d", unread)));
        } else {
            getNavigationButton().setText(null);
        }
    }

    private void toSettingOption() {
        if (ChatSessionManager.getInstance().isFileTransfer(sid)) {
            // The file transfer session reuses the current intent and extras but targets
            // MyPcActivity.
            Intent intent = new Intent(getIntent());
            intent.setComponent(new ComponentName(getActivity(), MyPcActivity.class));
            startActivity(intent);
        } else if (isGroupChat()) {
            // Group settings need the sid, uid and name; one-to-one settings also get toAppkey so
            // cross-domain peers resolve.
            GroupSettingActivity.intent(this).sid(sid).uid(getUid()).name(name).start();

            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "群聊右上角组件");
            bundle.putString("page_name", "消息");
            bundle.putString("page_eng_name", "page_message");
            bundle.putString("element_id", "click_button_groupsetup");
            bundle.putString("element_content", "群设置");
            bundle.putString("unique_id", "10000238");
            AnalyticsTracker.track("user_behavior_event", bundle);
        } else {
            if (isPersonAssistantChat) {
                PersonAssistantSettingDetailActivity.Companion.intent(getContext())
                        .sid(sid)
                        .uid(uid)
                        .name(name)
                        .appkey(toAppkey)
                        .extraMsg(EXTRA_IS_PERSON_ASSISTANT_CHAT, isPersonAssistantChat)
                        .start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "消息");
                bundle.putString("module_name2", "单聊右上角组件");
                bundle.putString("page_name", "消息");
                bundle.putString("page_eng_name", "page_message");
                bundle.putString("element_id", "click_button_setup_chat");
                bundle.putString("element_content", "聊天设置");
                bundle.putString("unique_id", "10000278");
                AnalyticsTracker.track("user_behavior_event", bundle);
                V5ChatSettingActivity.intent(getContext())
                        .sid(sid)
                        .uid(uid)
                        .name(name)
                        .appkey(toAppkey)
                        .start();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings, the group feature entry and cancel are handled here; other items go to the
        // base class.
        if (item.getItemId() == R.id.action_setting) {
            toSettingOption();
            return true;
        } else if (item.getItemId() == R.id.action_coco) {
            CocoHelperKt.openCoco(this, sid, null, "create");
            return true;
        } else if (item.getItemId() == com.exmidea.R.id.action_cancel) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 当前页面退出的同时将草稿信息保存到本地
     */
    private void saveDrafts() {
        // A draft is built only when there is text or a pending quote. Otherwise null is handed to
        // handleDrafts.
        String content = binding.chatBottom.chatBottomEdit.getText().toString();
        ChatDraftsInfo draftsInfo = null;
        if (!TextUtils.isEmpty(content) || binding.chatBottom.quoteView.getQuoteMsg() != null) {
            draftsInfo = new ChatDraftsInfo(binding.chatBottom.quoteView.getQuoteMsg(), content);
            // Each remind span adds its uid, appkey and nickname at the same index in three
            // parallel arrays, in the order getSpans returns them. restoreFromDrafts relies on the
            // indices lining up.
            RemindHandler.RemindDynamicDrawableSpan[] atDrawableSpans = binding.chatBottom.chatBottomEdit.getText().getSpans(0, binding.chatBottom.chatBottomEdit.length(), RemindHandler.RemindDynamicDrawableSpan.class);
            if (atDrawableSpans != null && atDrawableSpans.length > 0) {
                String[] ids = new String[atDrawableSpans.length];
                String[] appkeys = new String[atDrawableSpans.length];
                String[] nicknames = new String[atDrawableSpans.length];
                for (int i = 0; i < atDrawableSpans.length; ++i) {
                    ids[i] = atDrawableSpans[i].getUid();
                    appkeys[i] = atDrawableSpans[i].getAppkey();
                    nicknames[i] = atDrawableSpans[i].getNickname();
                }
                draftsInfo.setAtIds(ids);
                draftsInfo.setAtAppkeys(appkeys);
                draftsInfo.setAtNicknames(nicknames);
            }
            RemindHandler.RemindAllDynamicDrawableSpan[] atAllDrawableSpans = binding.chatBottom.chatBottomEdit.getText().getSpans(0, binding.chatBottom.chatBottomEdit.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
            // Only the first @all span is saved; its display name and user JSON are enough to
            // rebuild it.
            if (atAllDrawableSpans != null && atAllDrawableSpans.length > 0) {
                draftsInfo.setAtAllDisplayName(atAllDrawableSpans[0].getDisplayName());
                draftsInfo.setAtAllUserInfoJson(atAllDrawableSpans[0].getUserInfoJson());
            }
        }
        // Drafts are keyed from the intent extras, so nothing is saved when the activity has no
        // extras.
        if (getIntent().getExtras() != null) {
            V5SessionBean.getInstance().handleDrafts(getIntent().getExtras(), draftsInfo);
        }
    }

    private void restoreFromDrafts() {
        // The key is "<user uid>_<sid>_drafts". A missing key is filtered out and nothing is
        // restored. If the stored parcel reads back as null, map fails with a
        // NullPointerException, which onFailed skips when logging.
        Observable.just(String.format("%s_%s_drafts", MucSdk.uid(), sid))
                .filter(key -> PreferenceFactory.getDefault().contains(key))
                .map(preferencesUtil1 -> PreferenceFactory.getDefault().getParcelable(preferencesUtil1, ChatDraftsInfo.class))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ChatDraftsInfo>(getContext()) {
                    @Override
                    public void onSuccess(@NonNull ChatDraftsInfo chatDraftsInfo) {
                        // This is set before setText so that restoring a draft does not open the
                        // member chooser, in case the restored text fires the at-filter. The flag
                        // is cleared right after setText, so the user's next '@' still opens it.
                        skipSelectAction = !TextUtils.isEmpty(chatDraftsInfo.getDrafts());
                        binding.chatBottom.chatBottomEdit.setText(chatDraftsInfo.getDrafts());
                        skipSelectAction = false;
                        // Puts the cursor after the restored text.
                        binding.chatBottom.chatBottomEdit.setSelection(chatDraftsInfo.getDrafts().length());
                        if (chatDraftsInfo.getAtNicknames() != null) {
                            for (int i = 0; i < chatDraftsInfo.getAtNicknames().length; ++i) {
                                try {
                                    // Each saved nickname is turned back into a remind span with
                                    // the id and appkey at the same index. A failing entry, such
                                    // as one with no matching index, is logged and skipped.
                                    remindHandler.replace(chatDraftsInfo.getAtNicknames()[i], chatDraftsInfo.getAtIds()[i], chatDraftsInfo.getAtAppkeys()[i]);
                                } catch (Exception e) {
                                    MLog.e(e);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(chatDraftsInfo.getAtAllUserInfoJson())) {
                            // The @all span is rebuilt only when saved user JSON exists.
                            remindHandler.replaceAtAll(chatDraftsInfo.getAtAllDisplayName(), chatDraftsInfo.getAtAllUserInfoJson());
                        }
                        binding.chatBottom.quoteView.setQuoteMsg(chatDraftsInfo.getQuoteMsg());
                    }

                    @Override
                    public void onFinal() {
                        // Sticker guess watching starts only once the restore attempt has
                        // finished.
                        stickerGuessPopupWindow.startWatch();
                    }

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {
                        if (!(throwable instanceof NullPointerException)) {
                            MLog.d(throwable);
                        }
                    }
                });
    }

    @Override
    public boolean isQuotePreview() {
        return getIntent().getBooleanExtra(EXTRA_PREVIEW_QUOTE, false);
    }

    @Override
    public boolean isRoaming() {
        return getIntent().getBooleanExtra(EXTRA_ROAMING, false);
    }

    private void sendTextMsg() {
        // The first filter, run on the chat pool, drops the send if a group chat has no locally
        // cached team, and shows a toast.
        Observable.just(isGroupChat())
                .subscribeOn(AppUtil.chatPool())
                .filter(aBoolean -> {
                    if (aBoolean) {//判断是不是存在这个群
                        if (GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL) == null) {
                            ToastUtils.showShort(getContext(), R.string.error_get_team_info);
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                })
                .filter(aBoolean -> {
                    // The second filter drops empty text silently and text over MSG_MAX_LENGTH
                    // with a toast, before the box is touched.
                    String content = binding.chatBottom.chatBottomEdit.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    if (content.length() > MSG_MAX_LENGTH) {
                        ToastUtils.showShort(getContext(), String.format(getString(R.string.mc_tip_max_lenght), MSG_MAX_LENGTH));
                        return false;
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(aBoolean -> {
                    // On the main thread the current Editable is captured and the box is cleared.
                    // The captured object keeps the typed text and remind spans for building the
                    // message.
                    Editable editable = binding.chatBottom.chatBottomEdit.getText();
                    binding.chatBottom.chatBottomEdit.setText(null);
                    return editable;
                })
                .observeOn(AppUtil.chatPool())
                .doOnNext(editable -> {
                    // The body is built from the captured text and any pending quote, addressed to
                    // sid, uid and toAppkey. The non-trace subtype is used only when the helper
                    // exists, non-trace mode is on and a quote is present.
                    MessageBuilder messageBuilder = binding.chatBottom.quoteView.generateMsgBody(editable)
                            .sid(sid)
                            .uid(uid)
                            .toAppkey(toAppkey);
                    if (nonTraceHelper != null) {
                        if (nonTraceHelper.isNonTraceMode() && binding.chatBottom.quoteView.getQuoteMsg() != null) {
                            messageBuilder.subType(MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT);
                        }
                    }
                    IMMessage message = messageBuilder.build();
                    String body = ChatMessageHelper.getCommonText(getAppContext(), message);
                    // Push data uses the chat name, the plain-text body, the sender's last name
                    // and the group flag.
                    message.setPush(getName(), body, getAppContext().getLastName(), isGroupChat());
                    //发送消息
                    ChatBean.getInstance().sendChatMessage(getContext(), message);
                    /**
                     * 重置配置
                     */
                    ConfigBean.getInstance().config(sid, "", true);
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<CharSequence>(getContext()) {
                    @Override
                    public void onSuccess(CharSequence obj) throws Exception {
                        // After sending, the quote is cleared, ROLL_BACK becomes NOT_ROLL_BACK,
                        // and a zoomed box shrinks back.
                        binding.chatBottom.quoteView.clearMsg();
                        if (rollback == ROLL_BACK) {
                            rollback = NOT_ROLL_BACK;
                        }
                        if (binding.chatBottom.zoomBtn.isSelected()) {//在放大模式下直接发送,变为缩小模式
                            zoomOut();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {
                    }
                });
    }

    public void onSwipeLayoutScroll(float deltaY, int offsetY) {
        // Scrolling the message list hides the keyboard and any panel, but only when the keyboard
        // is showing.
        if (binding.panelRoot.isKeyboardShowing()) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.panelRoot);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Consumes the one-shot flag so the keyboard opens once, when focus returns from the
        // member chooser.
        if (hasFocus && showKeyboardOnResume) {
            showKeyboardOnResume = false;
            showKeyboardOnIdle();
        }
    }

    private void showKeyboardOnIdle() {
        // The 100 ms delay lets the window settle before the keyboard is requested.
        binding.chatBottom.chatBottomEdit.postDelayed(() -> {
            KeyboardUtil.showKeyboard(binding.chatBottom.chatBottomEdit);
        }, 100l);
    }

    /**
     * Expands the edit box so it reaches from the toolbar's bottom edge down to the top of the
     * input row. With the toolbar at y 60, 150 px tall, and the input row at y 1200, the box grows
     * by 990 px while the right placeholder shrinks to 1 px.
     */
    private void zoomIn() {
        Bundle bundle = new Bundle();
        bundle.putString("module", "消息频道");
        bundle.putString("sub_module", "会话列表");
        bundle.putString("page_name", "消息频道_会话窗口");
        bundle.putString("element_content", "长文本输入");
        AnalyticsTracker.track("button_click", bundle);
        binding.chatBottom.zoomBtn.setSelected(true);
        // Drops the normal height cap so the box can grow; zoomOut puts maxEditHeight back when
        // its animation ends.
        binding.chatBottom.chatBottomEdit.setMaxHeight(-1);
        int toolbarHeight = 0;
        int height = 0;
        int[] location = new int[2];

        ViewGroup toolbar = getToolbar();

        if(toolbar!=null) {
            toolbar.getLocationOnScreen(location);
            toolbarHeight = toolbar.getHeight();
        }
        // The location array is reused: it holds the toolbar's screen position first, then the
        // input row's. Without a toolbar, the box grows up to the top of the screen.
        toolbarHeight += location[1];
        binding.chatBottom.inputLayout.getLocationOnScreen(location);

        // 输入框放大到工具栏下方
        height = location[1] - toolbarHeight;
        originalEditHeight = binding.chatBottom.chatBottomEdit.getHeight();
        ValueAnimator editHeightAnimator = scaleChatBottomEdit(binding.chatBottom.chatBottomEdit.getHeight(), binding.chatBottom.chatBottomEdit.getHeight() + height);
        ValueAnimator placeHolderAnimator = scaleChatBottomPlaceholder(binding.chatBottom.rightPlaceholder.getWidth(), 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(editHeightAnimator, placeHolderAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                stickerGuessPopupWindow.stopWatch();
                // Sticker guessing stops and the input row gets a solid background once fully
                // expanded.
                binding.chatBottom.inputLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.p_session_chat_common_bg)));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    private void zoomOut() {
        // Unselecting the zoom button first lets the text watcher manage its visibility again.
        binding.chatBottom.zoomBtn.setSelected(false);

        ValueAnimator editAnimator = scaleChatBottomEdit(binding.chatBottom.chatBottomEdit.getHeight(), originalEditHeight);
        // The placeholder grows back from 1 px to its dimension width while the box returns to
        // originalEditHeight.
        ValueAnimator placeHolderAnimator = scaleChatBottomPlaceholder(1, getResources().getDimensionPixelOffset(com.exmidea.R.dimen.mc_sp_55));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.chatBottom.inputLayout.setBackground(null);
                // At the start, the zoom button becomes INVISIBLE for short text and the
                // placeholder is hidden for empty text. At the end, the height goes back to
                // WRAP_CONTENT with the original cap, and short text hides the zoom button fully
                // (GONE).
                if (binding.chatBottom.chatBottomEdit.getLineCount() <= SCALE_LINES) {
                    binding.chatBottom.zoomBtn.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(binding.chatBottom.chatBottomEdit.getText())) {
                    binding.chatBottom.rightPlaceholder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stickerGuessPopupWindow.startWatch();
                binding.chatBottom.chatBottomEdit.setMaxHeight(maxEditHeight);
                ViewGroup.LayoutParams params = binding.chatBottom.chatBottomEdit.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                binding.chatBottom.chatBottomEdit.setLayoutParams(params);
                if (binding.chatBottom.chatBottomEdit.getLineCount() <= SCALE_LINES) {
                    binding.chatBottom.zoomBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still runs the end steps, so the cap, layout height and
                // sticker watching are always restored.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.playTogether(editAnimator, placeHolderAnimator);
        animatorSet.start();
    }

    private ValueAnimator scaleChatBottomEdit(int originalHeight, int targetHeight) {
        // Rewrites the layout height on every frame for 300 ms; the final frame leaves a fixed
        // pixel height until something resets it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, targetHeight);
        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams param = binding.chatBottom.chatBottomEdit.getLayoutParams();
            param.height = (int) animation.getAnimatedValue();
            binding.chatBottom.chatBottomEdit.setLayoutParams(param);
        });
        valueAnimator.setDuration(300);
        return valueAnimator;
    }

    private ValueAnimator scaleChatBottomPlaceholder(int originalWidth, int targetWidth) {
        // Animates the placeholder width the same way, over 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originalWidth, targetWidth);
        valueAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams param = binding.chatBottom.rightPlaceholder.getLayoutParams();
            param.width = (int) animation.getAnimatedValue();
            binding.chatBottom.rightPlaceholder.setLayoutParams(param);
        });
        valueAnimator.setDuration(300);
        return valueAnimator;
    }

    @Override
    public void setStatusBarColor(int color) {
        // The colour is first passed through compactWhiteBackgroundTxtColor and the result is
        // applied with StatusBarUtils.
        int barColor = compactWhiteBackgroundTxtColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            StatusBarUtils.setColor(this, barColor);
        } else {
            StatusBarUtils.setColor(this, barColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onStop() {
        // The draft is saved before the base class stops, while the edit box still holds the text;
        // the keyboard is hidden afterwards.
        saveDrafts();
        super.onStop();
        KeyboardUtil.hideKeyboard(binding.chatBottom.chatBottomEdit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path so a camera result after the activity is recreated still finds
        // its file.
        if (savedInstanceState != null) {
            filePathCamera = savedInstanceState.getString("filePathCamera");
        }
        // Badge colours are resolved before inflation, because setLeftUnread may be called as soon
        // as the screen exists.
        unreadBg = androidx.core.content.ContextCompat.getColor(getContext(), R.color.p_session_chat_unread_bg);
        unreadTxt = androidx.core.content.ContextCompat.getColor(getContext(), R.color.p_session_chat_unread_text);
        binding = ChatActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initExtras();
        initAppbar();

        initChatLayout();

        // Read-only views hide the bottom bar and skip its setup, so remindHandler, the panel
        // fragments and the sticker popup are never created for them.
        if (isRoaming() || isQuotePreview()) {
            binding.chatBottom.getRoot().setVisibility(View.GONE);
        } else {
            // Marks this sid as the open session before the input and listeners are set up.
            V5SessionBean.getInstance().setOpenSessionSid(sid);
            initBottomBar();
            initKeyboardPanel();
            if (!isFileTransfer()) {
                if (isGroupChat) {
                    ChatGuideViewFragment.checkIfShowGuide(this, true);
                } else {
                    ChatGuideViewFragment.checkIfShowGuide(this, false);
                }
            }

            // An auto-reply launch opens the quote once the main thread is idle (the handler
            // returns false, so it runs once) and does not restore the draft; any other launch
            // restores the draft.
            if (getIntent().hasExtra(EXTRA_MSG) && getIntent().getBooleanExtra(EXTRA_AUTO_REPLY, false)) {
                Looper.myQueue().addIdleHandler(() -> {
                    reply((IMMessage) getIntent().getSerializableExtra(EXTRA_MSG));
                    return false;
                });
            } else {
                restoreFromDrafts();
            }
            // The message listener is tied to the activity lifecycle, so it unregisters without
            // explicit cleanup.
            MIMClient.listener(new SessionMessageListener(this))
                    .lifecycle(getLifecycle())
                    .register();
            V5SessionBean.getInstance().clearReplyStickerFlag(getSid());
            AidUnreadManager.getInstance().refreshUnread();
        }
        // Registered in every mode and filtered by sid. Member changes refresh the title from the
        // server while resumed and local-then-remote otherwise. Quitting as the current user or
        // dismissal sends the user back to main.
        TeamListener teamListener = new TeamListener() {
            @Override
            public void membersAdded(List<String> addMembers, String teamId, String operatorName, List<String> addMembersAppKey, List<String> addMembersAlias) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void p2pJoined(TeamInfo teamInfo, IMMessage imMessage) {
                if (TextUtils.equals(teamInfo.getTeam_id(), sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void infoChange(TeamInfo teamInfo) {
                // Team info changes always refresh local-then-remote, whatever the lifecycle
                // state.
                if (TextUtils.equals(teamInfo.getTeam_id(), sid)) {
                    refreshTitle4Group(DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void memberLeaved(String operatorName, String teamID, String leavedMember, String appKey, String alias) {

                if (TextUtils.equals(teamID, sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void quit(String teamId, String from, String operator, String nickName) {

                if (TextUtils.equals(teamId, sid)) {
                    // If the quitter's account matches the current username, the chat closes to
                    // main. Any other quit refreshes the title.
                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                        goBackToMain();
                    } else {
                        refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                    }

                }
            }

            @Override
            public void dismissed(String operator, String operatorAppKey, String teamId, String teamName) {

                // A dismissed group closes the chat right away.
                if (TextUtils.equals(teamId, sid)) {
                    goBackToMain();
                }
            }
        };
        MIMClient.listener(teamListener)
                .lifecycle(getLifecycle())
                .register();

        // V5SessionBean follows this activity's lifecycle events.
        getLifecycle().addObserver(V5SessionBean.getInstance());

        UserAppAccess.addObserver(getLifecycle(), () -> {
            // Camera and gallery buttons follow the user's image access and update whenever that
            // access changes during the lifecycle.
            if (UserAppAccess.hasImageAccess()) {
                binding.chatBottom.cameraBtn.setVisibility(View.VISIBLE);
                binding.chatBottom.galleryBtn.setVisibility(View.VISIBLE);
            }else{
                binding.chatBottom.cameraBtn.setVisibility(View.GONE);
                binding.chatBottom.galleryBtn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time; read-only views get an empty menu but still
        // return true.
        menu.clear();
        if (isRoaming() || isQuotePreview()) {
            return true;
        }
        getMenuInflater().inflate(R.menu.chat, menu);
        // The extra action shows only when the feature is enabled, the chat is a group and the
        // user has access to it.
        menu.findItem(R.id.action_coco).setVisible(CocoHelperKt.isCocoEnabled() && isGroupChat() && UserAppAccess.hasCOCO_ACCESS());

        return true;
    }

    @Override
    public void onDestroy() {
        // Read status is reported before teardown, while the sid and unread count are still set. A
        // failure releasing voice recognition is printed and does not stop the destroy.
        hasMineRead();
        try{
            VoiceRecognizeUtils.getInstance().release();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        MemberUserLiveData.INSTANCE.destroy();
    }

    @Override
    public void toggleNonTraceMode() {
        getNonTraceHelper().toggle();
    }

    @Override
    public boolean isSupportFontScale() {
        return true;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        // An intent for a different sid restarts the chat with that intent and finishes this one.
        // An intent with the same sid, or no sid, keeps this screen as it is, and getIntent still
        // returns the old intent.
        if (bundle != null && bundle.containsKey(EXTRA_SID) && !TextUtils.equals(sid, bundle.getString(EXTRA_SID))) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // An OK reenter result is forwarded to the list fragment as request 1.
        if (resultCode == RESULT_OK && data != null && chatFragment != null) {
            chatFragment.onActivityResult(1, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the path when the camera returns to a recreated activity.
        outState.putString("filePathCamera", filePathCamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 is the camera from showCamera: an OK result with a known path sends the
        // captured image, honouring non-trace mode.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(filePathCamera)) {
                ChatBean.getInstance().chatCaptureImage(this, filePathCamera, getSid(), getUid(), getToAppkey(), isNonTraceMode());
            }
        } else if (requestCode == 18) {
            // For request 18, every "account" in the returned JSON array is collected and a room
            // is created for this sid with those accounts.
            if (resultCode == RESULT_OK && data.hasExtra("uidAppkeyMapJson")) {
                String uidAppkeyMapJson = data.getStringExtra("uidAppkeyMapJson");
                try {
                    JSONArray jsonArray = new JSONArray(uidAppkeyMapJson);
                    String[] uids = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        uids[i] = itemObj.optString("account");
                    }
                    AvChatUtil.createRoom(sid, uids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ChatMessageHelper.REQUEST_FORWARD) {
            // A successful forward leaves multi-select.
            if (resultCode == RESULT_OK) {
                exitActionMode();
            }
        } else if (requestCode == 13) {
            // Request 13 is the member chooser from toSelectMember. The typed '@' is removed
            // first, then @all or one remind per chosen member is inserted, and the keyboard is
            // asked to reappear when focus returns.
            if (resultCode == RESULT_OK && data.hasExtra("uidAppkeyMapJson")) {
                deleteAt();
                String uidAppkeyMapJson = data.getStringExtra("uidAppkeyMapJson");
                boolean isAtAll = data.getBooleanExtra("all", false);
                if (isAtAll) {
                    // For @all, the whole returned JSON is kept inside the span as the member
                    // list.
                    remindHandler.insertAtAll("@" + getString(R.string.all), uidAppkeyMapJson);
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(uidAppkeyMapJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.optJSONObject(i);
                            // Each entry gives account, appKey and name; for example
                            // {"account":"u1","appKey":"k","name":"Ann"} inserts "@Ann". An empty
                            // name falls back to the cache or the uid in appendRemind.
                            appendRemind(itemObj.optString("account"), itemObj.optString("appKey"), itemObj.optString("name"));
                        }
                    } catch (JSONException e) {
                        MLog.e(e);
                    }
                }
                showKeyboardOnResume = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCamera() {
        try {
            // Creates a "tp_*.jpg" temp file in the chat temp folder and saves its path before the
            // camera opens. The camera receives the file through a content Uri from FileProvider7.
            // An IOException is logged and reported, and the camera does not open.
            File dir = new File(URL.CHAT_SEND_TEMP_FILE);
            dir.mkdirs();
            File filePhoto = File.createTempFile("tp_", ".jpg", dir);
            filePathCamera = filePhoto.getPath();
            Uri uri = FileProvider7.getUriForFile(getContext(), filePhoto);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 11);
        } catch (IOException e) {
            MLog.e(e);
            getAppContext().reportException(e);
        }
    }

    @Override
    public int getNavigationIconRes() {
        return R.drawable.mc_chat_back_icon;
    }

    @Override
    public int showNavigationText() {
        // Zero makes the navigation button show no text by default; setLeftUnread and multi-select
        // set it directly.
        return 0;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * 输入@（含全角＠）时回调 onPressAt
     */
    public abstract static class AtInputFilter implements InputFilter {

        /**
         * The private constructor limits subclasses to this activity; initBottomBar's anonymous
         * subclass is the one installed on the edit box.
         */
        private AtInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Fires only when the inserted text is exactly "@" or the full-width "＠", so pasting
            // "a@" or deleting text does not call it. The source is returned unchanged, so the
            // character is always typed.
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                onPressAt();
            }
            return source;
        }

        public abstract void onPressAt();
    }
}
