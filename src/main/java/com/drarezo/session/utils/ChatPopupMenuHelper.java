/*
 * Builds the long-press popup menu for chat message bubbles and runs the operation the user picks.
 * The nested action classes implement ChatPopupMenuAction: id() is a string resource that serves
 * as both the menu item id and its label, suit() decides whether the action applies to a message
 * in the current ChatEnv, and action() runs on click. A helper instance owns two registries, one
 * for the main bubble and one for the extended bubble that shows a translation or speech-to-text
 * result. showMenu and showExtMenu filter a registry through suit() into an ordered map, and
 * McPopupMenu builds items from that map and routes clicks back by item id. Several actions do
 * their work on background schedulers with RxJava, then report back on the main thread through
 * env.notifyMsg and the extended-bubble state helper.
 */
package com.drarezo.session.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.coco.TaskType;
import com.drarezo.favorites.Favorites;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.AddStickerAction;
import com.drarezo.im.network.ImResponse;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.ReplyStickerMenuLayout;
import com.drarezo.session.chat.V5ChatAdapter;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.model.ChatPopupMenuAction;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.session.widget.ScheduleDrawable;
import com.drarezo.tanslate.TranslateResult;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.menu.McPopupMenu;
import com.branoro.ConnectApplication;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;

import app.sysconfig.SysConfigManager;
import app.translate.TranslateManager;
import app.im.managers.AudioManagerProvider;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import app.eventbus.analytics.AnalyticsTracker;
import app.core.speech.SpeechManager;
import app.core.speech.SpeechResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import com.drarezo.widget.dialog.McTipsDialog;

public class ChatPopupMenuHelper {
    /**
     * Returns true only for rich-text messages whose body element list holds quoted text, as
     * judged by QuoteTextKt.hasQuoteText. Any other subtype returns false without reading the
     * body. The raw List cast relies on rich-text bodies being lists.
     */
    public static boolean isQuoteText(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            List bodyElement = (List) msg.getBodyElement();
            return QuoteTextKt.hasQuoteText(bodyElement);
        }

        return false;
    }

    /**
     * Treats exactly three subtypes as text: TOMAN, COMMON and RICHTEXT. TransferAction uses this
     * to allow forwarding before its canForward check, and CocoAction uses it as the first text
     * filter.
     */
    public static boolean isTextMsg(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN
                || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON
                || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            return true;
        }

        return false;
    }

    /**
     * The shown body returns false, so ShareAction.suit, which calls this, reports false from this
     * code.
     */
    @McAspect
    public static boolean needShare(IMMessage msg) {
        return false;
    }

    @McAspect
    public static void shareAction(BaseActivity<?> context, IMMessage message) {
    }

    /**
     * Shared base for the menu actions. Equality and hashing use only id(), so two actions with
     * the same string resource count as the same action. addAction relies on this through
     * List.contains, and the LinkedHashMap keys in getPopupMenuActions line up with it.
     */
    public static abstract class BaseAction implements ChatPopupMenuAction {
        /**
         * Used for string and drawable lookups. It is public and mutable, and CocoAction assigns
         * it a second time in its constructor.
         */
        public Context context;

        public BaseAction(Context context) {
            this.context = context;
        }

        @Override
        public boolean equals(Object obj) {
            // Any ChatPopupMenuAction can match, not only a BaseAction, provided its id() is
            // equal. A non-action object never matches.
            if (obj instanceof ChatPopupMenuAction) {
                int id = ((ChatPopupMenuAction) obj).id();
                return id() == id;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Returns the id directly so that equal objects hash equally, which keeps the equals
            // contract for hash-based collections.
            return id();
        }
    }

    /**
     * Copies the plain text of a message to the system clipboard. getText is the hook that decides
     * what is copied, and the extended-bubble variant overrides it.
     */
    public static class CopyAction extends BaseAction {
        public CopyAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_cop;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_copy);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Only TOMAN and COMMON qualify, so rich-text messages get no Copy item here, even
            // though isTextMsg counts them as text.
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON) {
                return true;
            }

            return false;
        }

        /**
         * Resolves the text through ChatMessageHelper.getCommonText. Subclasses override this
         * method to copy other content while reusing the clipboard logic in action().
         */
        public String getText(ChatEnv env, IMMessage message) {
            return ChatMessageHelper.getCommonText(context, message);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // getSystemService may return null, and in that case the copy is silently skipped.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The clip gets a null label, so only the text itself is stored.
                ClipData clipData = ClipData.newPlainText(null, getText(env, message));
                clipboard.setPrimaryClip(clipData);
            }
        }
    }

    /**
     * Used in the extended-bubble registry. It copies the bubble's result text instead of the
     * message body and keeps CopyAction's id, so the label stays the same.
     */
    public static class ExtBubbleCopyAction extends CopyAction {
        public ExtBubbleCopyAction(Context context) {
            super(context);
        }

        @Override
        public String getText(ChatEnv env, IMMessage message) {
            // Reads the finished result that the state helper holds for this message, for example
            // the translation that TranslateAction stored through onSuccess.
            return env.getExtBubbleStateHelper().getResult(message);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Shown only when the helper reports the bubble as successful. While it is loading or
            // after a failure there is no result worth copying.
            return env.getExtBubbleStateHelper().isSuccess(msg);
        }
    }

    /**
     * Forwards a message to another chat and then records an analytics event for the forward
     * button.
     */
    public static class TransferAction extends BaseAction {
        public TransferAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_transfer;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_forward);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // The checks run in order. Non-trace messages are refused first. Text subtypes are
            // then accepted without consulting canForward. Any other subtype must pass canForward,
            // and images additionally need image access. Example: a COMMON message returns true at
            // the second check, while an image passes canForward and then depends on
            // UserAppAccess.hasImageAccess().
            if (NonTraceManagerKt.isNonTrackMsg(msg)) {
                return false;
            }
            if (isTextMsg(msg)) {
                return true;
            }
            if (!ChatMessageHelper.canForward(msg)) {
                return false;
            }

            // Refuses only the case of an image message combined with a user who lacks image
            // access. Every other forwardable subtype passes.
            return !(msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE && !UserAppAccess.hasImageAccess());
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // The forward starts before the event is tracked. The bundle keys and fixed values
            // identify the event, and ext_info records whether the chat is a group chat.
            ChatMessageHelper.forwardMessage(context, message, env.getName());
            {
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_forward");
                properties.putString("element_content", "转发");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000173");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
        }
    }

    /**
     * Forwards the extended bubble's result, such as a translation, as if it were an ordinary text
     * message, so the recipient gets the text rather than the original content.
     */
    public static class ExtBubbleTransferAction extends TransferAction {
        public ExtBubbleTransferAction(Context context) {
            super(context);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            try {
                // If anything in this chain throws, including the deep clone, the exception is
                // only logged and nothing is forwarded or shown to the user.
                String result = env.getExtBubbleStateHelper().getResult(message);
                // Works on a deep clone so the original message keeps its subtype, local extras
                // and body.
                IMMessage duplicate = message.deepClone();
                duplicate.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
                // Clears the local extras so that the forwarded copy carries no translation or
                // speech-to-text state. Its subtype is COMMON and its body is the result text.
                duplicate.setMsgLocalExt(null);
                duplicate.setBody(result);
                ChatMessageHelper.forwardMessage(context, duplicate, env.getName());
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Same gate as ExtBubbleCopyAction: the action is offered only once the bubble holds a
            // successful result.
            return env.getExtBubbleStateHelper().isSuccess(msg);
        }
    }

    /**
     * Not static, because action() reads the enclosing helper's chatAdapter field, so instances
     * can only be created from a ChatPopupMenuHelper, as init does.
     */
    public class DeleteAction extends BaseAction {
        public DeleteAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_delete;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_delete);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Non-trace and vibrate messages are never deletable. For all other messages, deletion
            // is offered unless the chat is in roaming mode.
            if (NonTraceManagerKt.isNonTrackMsg(msg) || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                return false;
            }
            return !env.isRoaming();
        }

        @Override
        public void action(@NonNull BaseActivity<?> activity, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // deleteMessage yields the deletion result asynchronously. It is bound to the screen
            // lifecycle and delivered on the main thread so the adapter is changed on the UI
            // thread. If setChatAdapter was never called, the deletion still runs but no row is
            // removed from the list.
            ChatMessageHelper.deleteMessage(message, type)
                    .compose(env.getLifecycleProvider().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(iterator -> {
                        if (chatAdapter != null) {
                            chatAdapter.delete(iterator);
                        }
                    }, MLog::e);
        }
    }

    /**
     * Hides the extended bubble by erasing the stored translation and speech-to-text results. Like
     * DeleteAction it is an inner class, so it needs an enclosing helper to be created.
     */
    public class ExtBubbleHideAction extends BaseAction {
        public ExtBubbleHideAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_hide;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_invisible);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // The callable runs on the IO scheduler because message.update() persists the message.
            // The result is emitted on the main thread so that env.notifyMsg can refresh the row.
            Observable.fromCallable(() -> {
                        // Removes both extras at once, so hiding clears whichever kind of result
                        // the bubble was showing.
                        message.removeLocalExtByKey("extra_translate_content", "extra_speech_to_text");
                        // Resets the helper state for this message to 0 before the update is
                        // saved, so the refreshed row reads the new state.
                        env.getExtBubbleStateHelper().setState(message, 0);
                        message.update();
                        return message;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(env::notifyMsg, MLog::e);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Offered only when there is a successful result to hide.
            return env.getExtBubbleStateHelper().isSuccess(msg);
        }
    }

    /**
     * Starts a reply that quotes the message and then records the reply analytics event.
     */
    public static class ReplyAction extends BaseAction {
        public ReplyAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_reply;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_reply);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Roaming chats never allow replies, whatever the subtype.
            if (env.isRoaming()) {
                return false;
            }

            // An explicit list of subtypes. Audio, red packet, vibrate and any other subtype not
            // listed here get no Reply item.
            return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MERGE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_LOCATION
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_CARD
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_SHARE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MISSION_CARD
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COCO_TASK;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // Reply starts first and the event is tracked afterwards. The event differs from the
            // forward event only in element_id, element_content and unique_id.
            ChatMessageHelper.reply(context, message);
            {
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_reply");
                properties.putString("element_content", "回复");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000172");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
        }
    }

    /**
     * Takes the ChatEnv rather than a Context because suit and action both need chat state. The
     * context comes from env.getContext().
     */
    public static class WithdrawnAction extends BaseAction {
        public WithdrawnAction(ChatEnv env) {
            super(env.getContext());
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_withdrawn;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_recall);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // A null env is refused here, before any other check reads it.
            if (env == null || env.isRoaming()) {
                return false;
            }
            // These call, meeting, red packet and vibrate subtypes can never be recalled, even by
            // their sender.
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RED_PACKET
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE_END
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                return false;
            }
            // Two conditions must both hold. First, the user is the sender, or the manager-recall
            // flag is on in a group chat whose current member value is non-null with a role other
            // than "3". Second, the message was delivered successfully and has a non-empty mid.
            // Example: a received group message with role "1" and the flag on qualifies once it is
            // MSG_SEND_SUCCESS with a mid, while the same message with role "3" does not.
            return (msg.isSender() || BuildConfigHelper.fManagerRecall() && env.isGroupChat() && env.getMemberLiveData().getValue() != null && !"3".equals(env.getMemberLiveData().getValue().getRole()))
                    && msg.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS && !TextUtils.isEmpty(msg.getMid());
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // Passes the application's last name and the current member value, or null when there
            // is no member LiveData. The cast assumes the app context is a ConnectApplication.
            ChatMessageHelper.recall(context, message, ((ConnectApplication) context.getAppContext()).getLastName(), env.getMemberLiveData() == null ? null : env.getMemberLiveData().getValue());
        }
    }

    /**
     * Adds the message to favorites. Eligibility depends only on the subtype, through
     * Favorites.canFav.
     */
    public static class FavoriteAction extends BaseAction {
        public FavoriteAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_favorite;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_collection);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            return Favorites.canFav(msg.getMessageSubType());
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            {
                // Here the analytics event is tracked before addFavorite runs. This is the reverse
                // of the order in TransferAction and ReplyAction.
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_collect");
                properties.putString("element_content", "收藏");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000174");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
            // The second argument is the chat name from env, and null is passed for the third
            // argument.
            Favorites.getInstance(context).addFavorite(context, env.getName(), null, message);
        }
    }

    /**
     * Toggles voice playback between the receiver and the speaker. The label and the click
     * behaviour both depend on the current play mode, read when they are used.
     */
    public static class AudioPlayModeAction extends BaseAction {

        public AudioPlayModeAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            // id() and action() apply the same test, so the label always names the mode that a
            // click switches to. Example: with play mode 1 the label is the receiver string, and
            // clicking calls changeToReceiver, after which mode 3 shows the speaker string.
            // Because id() changes, the action's equality and hash also change with the mode.
            if (AudioManagerProvider.getInstance().getPlayMode() != 3) {
                return R.string.mc_chat_pop_menu_audio_receiver;
            } else {
                return R.string.mc_chat_pop_menu_audio_speaker;
            }
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_speaker);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Offered only for audio messages, and only when the audio-progress feature flag is
            // on.
            return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO && BuildConfigHelper.fAudioProgress();
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // 更新模式
            if (AudioManagerProvider.getInstance().getPlayMode() != 3) {
                AudioManagerProvider.getInstance().changeToReceiver();
            } else {
                AudioManagerProvider.getInstance().changeToSpeaker();
            }
            // 更新消息 extra
            Observable.just(message)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<IMMessage>() {
                        @Override
                        public void accept(IMMessage message) throws Exception {
                            // Writes "extra_audio_played" as "1" and persists it on the IO thread,
                            // before the main-thread subscriber refreshes the row.
                            message.setLocalExtValue(new Pair<String, String>("extra_audio_played", "1"));
                            message.update();
                        }
                    })
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IMMessage>() {
                        @Override
                        public void accept(IMMessage message) throws Exception {
                            env.notifyMsg(message);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
            // 未在播放时开始播放
            if (!holder.asAudioHolder().audioView.isPlaying()) {
                holder.asAudioHolder().audioView.play(message);
            }
        }
    }

    /**
     * Sends a file, image or video message to the group shared-files screen through an implicit
     * intent.
     */
    public static class GroupFileAction extends BaseAction {
        public GroupFileAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_file_center_turn_group_share;
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_group_file);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Both conditions are needed: the subtype must be file, image or video, and the
            // session id must equal the user id. If either is false, the item is hidden.
            return (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO)
                    && env.getSid().equals(env.getUid());
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            {
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_saveasgroupshare");
                properties.putString("element_content", "转群共享文件");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000178");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
            // The intent action is built from the package name, so it only resolves to a component
            // inside this app. The message is passed as a Serializable extra, which the cast
            // requires IMMessage to support at runtime.
            Intent intent = new Intent(context.getPackageName() + ".im.plugin.entry");
            intent.putExtra("Action", "tran_group_file");
            intent.putExtra("im_message", (Serializable) message);
            context.startActivity(intent);

        }
    }

    /**
     * Sends a file, image or video message to the net disk screen. Apart from the intent action
     * and its extras, it works like GroupFileAction, but it does not compare the session id with
     * the user id.
     */
    public static class NetDiskAction extends BaseAction {

        public NetDiskAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_file_center_turn_net_disk;
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_net_disk_file);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            {
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_storenetdisk");
                properties.putString("element_content", "转网盘");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000176");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
            // As with GroupFileAction, the target is found through an action string prefixed with
            // the package name, and the message travels as a Serializable extra.
            Intent intent = new Intent(context.getPackageName() + ".tran_net_disk_file");
            intent.putExtra("Action", "tran_net_disk_file");
            intent.putExtra("im_message", (Serializable) message);
            context.startActivity(intent);
        }
    }

    /**
     * One class serves three menu items. Each instance carries its own name resource, TaskType and
     * drawable, and because id() returns the name resource, the three instances never collide in
     * the action map.
     */
    public static class CocoAction extends BaseAction {
        /**
         * Returned as is by getDrawable, so the popup tints this same instance every time the menu
         * is built.
         */
        public Drawable drawable;
        public int nameRes;
        public TaskType taskType;

        public CocoAction(@NonNull Context context, @StringRes int id, TaskType task, Drawable drawable) {
            super(context);
            nameRes = id;
            taskType = task;
            this.context = context;
            this.drawable = drawable;
        }

        @Override
        public int id() {
            return nameRes;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public String toString() {
            return context.getString(nameRes);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            return checkCocoSuit(env, msg, msgType, taskType);
        }

        /**
         * Requires coco to be enabled, plus the account permission that matches this instance's
         * TaskType. After that, the text checks let through only TOMAN and COMMON messages,
         * because rich text is excluded and isQuoteText is true only for rich text. Example: a
         * COMMON message on the Meeting instance passes only when hasCOCO_TO_MEETING() is true.
         */
        @McAspect
        private boolean checkCocoSuit(ChatEnv env, IMMessage msg, int msgType, TaskType task) {
            if (!CocoHelperKt.isCocoEnabled()) return false;
            //根据账号权限判断是否可以生成不同的task
            if ((UserAppAccess.hasCOCO_TO_TASK() && task == TaskType.Mission) ||
                    (UserAppAccess.hasCOCO_TO_MEETING() && task == TaskType.Meeting) ||
                    (UserAppAccess.hasCOCO_TO_SCHEDULE() && task == TaskType.Schedule)) {
                if (isTextMsg(msg) && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RICHTEXT &&
                        msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_IMAGE && !isQuoteText(msg)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Creates the task for the current session id, with the message and the task type passed
         * through to CocoHelperKt.
         */
        @McAspect
        private void createAction(BaseActivity<?> context, ChatEnv env, IMMessage message, TaskType taskType) {
            CocoHelperKt.createCocoTask(context, env.getSid(), message, taskType);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            // The Schedule and Mission instances track their own analytics events. The Meeting
            // instance tracks none. All three then create the task.
            if(taskType == TaskType.Schedule){
                Bundle bundle = new Bundle();
                bundle.putString("module_name1","消息");
                bundle.putString("module_name2","消息操作菜单");
                bundle.putString("page_name","消息");
                bundle.putString("page_eng_name","page_message");
                bundle.putString("element_id","click_button_toschedule");
                bundle.putString("element_content","转日程");
                bundle.putString("ext_info",env.isGroupChat() ? "群聊" : "单聊");
                bundle.putString("unique_id","10000181");
                AnalyticsTracker.track("user_behavior_event",bundle);
            }else if(taskType == TaskType.Mission) {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "消息");
                bundle.putString("module_name2", "消息操作菜单");
                bundle.putString("page_name", "消息");
                bundle.putString("page_eng_name", "page_message");
                bundle.putString("element_id", "click_button_tocollaboration");
                bundle.putString("element_content", "转任务");
                bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                bundle.putString("unique_id", "10000180");
                AnalyticsTracker.track("user_behavior_event", bundle);
            }
            createAction(context, env, message, taskType);
        }
    }

    /**
     * Transcribes a received voice message and shows the text in the extended bubble.
     */
    public static class SpeechToTextAction extends BaseAction {
        public SpeechToTextAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_speech_to_text;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_to_txt);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Needs the speech-to-text flag, a non-null message that this user received, and the
            // audio subtype. Messages the user sent are never offered.
            return BuildConfigHelper.Companion.fSpeechToText()
                    && (msg != null && !msg.isSender())
                    && msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            SpeechToTextAction.convert(context, message, env);
        }

        /**
         * Static so that callers outside the menu can start a transcription for a message. Its
         * state changes reach the UI only through the ext bubble helper and env.notifyMsg.
         */
        public static void convert(BaseActivity<?> context, IMMessage message, ChatEnv env) {
            Observable.just(message)
                    .map(msg -> {
                        // Resolves the local audio file. Recognition below reads this file on the
                        // IO scheduler.
                        String path = ImMessageFileHelper.filePath(message);
                        return new File(path);
                    })
                    .compose(context.bindToLifecycle())
                    .map(file -> SpeechManager.getInstance().recognize(file))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        env.getExtBubbleStateHelper().onLoading(message);
                        env.notifyMsg(message);
                    })
                    .map(s -> {
                        // The recognizer's reply is JSON parsed into SpeechResult. On failure the
                        // error text is shown as a toast, and the returned null makes RxJava 2
                        // signal a NullPointerException, so the error consumer below marks the
                        // bubble as failed.
                        SpeechResult result = new Gson().fromJson(s, SpeechResult.class);
                        if (!result.isSuccess()) {
                            ToastUtils.showShort(context, result.getErrorMessage());
                            return null;
                        } else {
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Only the first recognition candidate is kept. It is saved in the
                        // message's local extras, persisted, and then shown through the helper.
                        String text = result.getResults()[0];
                        message.setLocalExtValue("extra_speech_to_text", text);
                        message.update();
                        env.getExtBubbleStateHelper().onSuccess(message, text);
                        env.notifyMsg(message);
                    }, throwable -> {
                        // Any failure in the chain, whether path resolution, recognition, parsing
                        // or the null above, ends here: it is logged, the bubble is set to failed,
                        // and the row is refreshed.
                        MLog.e(throwable);
                        env.getExtBubbleStateHelper().onFail(message);
                        env.notifyMsg(message);
                    });
        }
    }

    /**
     * Marks a message to handle later, or clears that mark. The label and icon are not fixed:
     * suit() recomputes them from the message flags on every call.
     */
    public static class TodoAction extends BaseAction implements ChatPopupMenuAction {
        public TodoAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            // Returns whatever the last suit() call stored, which is 0 before the first call.
            // getPopupMenuActions calls suit() before id(), so the map key matches the message
            // being shown.
            return menuId;
        }

        public int menuId;
        public int drawableId;

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, drawableId);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            boolean support = BuildConfigHelper.fMessageTodo();
            boolean canTodo = support && (msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ONLINE_FILE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RED_PACKET
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_STICKER && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_VIBRATE
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_GROUP_CARD);

            if (canTodo) {
                // Bit 0x10 of the flags selects the label: when it is set, the item shows the
                // handled label and icon, and otherwise the add label. action() tests the same bit
                // to choose between adding and removing.
                menuId = (msg.getFlags() & 0x10) == 0x10 ? R.string.p_session_has_handled : R.string.p_session_chat_pop_menu_msg_todo;
                drawableId = (msg.getFlags() & 0x10) == 0x10 ? R.drawable.p_session_ic_menu_todo_handled : R.drawable.p_session_ic_menu_todo;
            }

            // Only the combination of roaming and a mission card forces false. Example: a mission
            // card outside roaming returns canTodo, and a COMMON message in roaming also returns
            // canTodo.
            return !env.isRoaming() || msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_MISSION_CARD ? canTodo : false;
        }

        @Override
        @SuppressLint("MissingPermission")
        public void action(@NonNull final BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull final IMMessage message, int type) {
            {
                Bundle properties = new Bundle();
                properties.putString("module_name1", "消息");
                properties.putString("module_name2", "消息操作菜单");
                properties.putString("page_name", "消息");
                properties.putString("page_eng_name", "page_message");
                properties.putString("element_id", "click_button_laterhandle");
                properties.putString("element_content", "稍后处理");
                properties.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                properties.putString("unique_id", "10000179");
                AnalyticsTracker.track("user_behavior_event", properties);
            }
            // Without a network connection, the request is refused up front with the generic
            // failure tip. The analytics event above has already been sent by then.
            if (!NetworkUtils.isConnected(context)) {
                context.showTips(McTipsDialog.ICON_FAIL, context.getString(R.string.p_session_submit_failed));
                return;
            }

            // A message without bit 0x10 gets added, and one with the bit gets cleared. This
            // mirrors the label choice in suit().
            final boolean isAdd = (message.getFlags() & 0x10) != 0x10;

            // The limit comes from the server config entry "maxLater"/"size". If reading or
            // parsing fails, the limit stays 0, and since a non-negative count is never below 0,
            // every add is then refused with the limit tip.
            long max = 0;
            try {
                String str = SysConfigManager.getServerInfoCache().getValue("maxLater", "size");
                max = Long.valueOf(str);
            } catch (Exception e) {
                MLog.d(e);
            }
            final long maxTodo = max;

            // Built once and reused as the Exception message, so that onFailed can recognize a
            // limit failure by exact string comparison.
            final String maxTodoTip = context.getString(R.string.p_session_cannot_add_todo, maxTodo);
            Observable<Boolean> checkLimit = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                    emitter.onNext(MessageDao.getInstance().getTodoMsgCount(0L) < maxTodo);
                }
            });

            // fromCallable defers the server call until subscription, so it never runs when the
            // limit check fails.
            Observable<ImResponse> markTodo = Observable.fromCallable(() -> MessageSender.getInstance().markAsTodo(isAdd, message));

            Observable<ImResponse> request;
            // Only adding checks the limit. Clearing a mark goes straight to the server call.
            if (isAdd) {
                request = checkLimit.flatMap(new Function<Boolean, Observable<ImResponse>>() {
                    @Override
                    public Observable<ImResponse> apply(@io.reactivex.annotations.NonNull Boolean success) throws Exception {
                        return success ? markTodo : Observable.error(new Exception(maxTodoTip));
                    }
                });
            } else {
                request = markTodo;
            }

            // The work runs on the chat pool. doOnSubscribe sits below subscribeOn, so showLoading
            // runs on the subscribing thread. The result is bound to the lifecycle and delivered
            // on the main thread.
            request.subscribeOn(AppUtil.chatPool())
                    .doOnSubscribe(disposable -> context.showLoading())
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<ImResponse>(context) {
                        @Override
                        public void report(Context context, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(ImResponse imResponse) throws Exception {
                            // A null or unsuccessful response is turned into a failure. Because
                            // onFailed shows a custom text only for the limit tip, the server's
                            // error message is logged but the user sees the generic submit-failed
                            // text.
                            if (imResponse == null || !imResponse.isSuccess()) {
                                String errorMsg = imResponse == null ? context.getString(R.string.p_session_group_assistant_network_error) : imResponse.getErrorMsg();
                                onFailed(new Exception(errorMsg));
                                return;
                            }

                            context.hideTipsDialog();
                            // The success text depends on the direction: one string for adding and
                            // another for clearing.
                            context.showTips(McTipsDialog.ICON_SUCCESS, context.getString(isAdd ? R.string.p_session_add_todo_flag_success : R.string.p_session_msg_has_been_handled));
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            if (error != null) {
                                MLog.d(error);
                            }
                            context.hideTipsDialog();
                            // Shows maxTodoTip only when the error carries exactly that message.
                            // Every other error shows the generic text.
                            context.showTips(McTipsDialog.ICON_FAIL, error != null && TextUtils.equals(maxTodoTip, error.getMessage()) ? maxTodoTip : context.getString(R.string.p_session_submit_failed));
                        }
                    });
        }

        @Override
        public @NonNull
        String toString() {
            return context.getString(id());
        }
    }

    /**
     * Shown only when needShare allows it for the message, and the click delegates to shareAction.
     * Its icon is the same drawable that TransferAction uses.
     */
    public static class ShareAction extends BaseAction {
        public ShareAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_share;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_forward);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            return needShare(msg);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            shareAction(context, message);
        }
    }

    /**
     * Enters multi-select mode, starting from this message, through env.selectMessage.
     */
    public static class MoreAction extends BaseAction {
        public MoreAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_select;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_mluti_selection);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            env.selectMessage(message);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // A message without a mid cannot be selected. Red packet, vibrate and non-trace
            // messages are also excluded.
            if (TextUtils.isEmpty(msg.getMid())) return false;
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RED_PACKET || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE)
                return false;
            if (NonTraceManagerKt.isNonTrackMsg(msg)) {
                return false;
            }
            // Unlike the other guards in this file, a null env is accepted here and counts as not
            // roaming.
            return env == null || !env.isRoaming();
        }
    }

    /**
     * Translates the text of a message and shows the translation in the extended bubble.
     */
    public static class TranslateAction extends BaseAction {
        public TranslateAction(Context context) {
            super(context);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_translate;
        }

        @Override
        public String toString() {
            return context.getString(id());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_translation);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int msgType) {
            // Whether the message qualifies is decided entirely by TranslateManager, using the
            // env's context.
            return TranslateManager.Companion.shouldTranslate(env.getContext(), msg);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int type) {
            TranslateAction.translate(context, message, env);
        }

        /**
         * Static so that callers outside the menu can trigger a translation. The input is the same
         * common text that CopyAction copies.
         */
        public static void translate(BaseActivity<?> context, IMMessage message, ChatEnv env) {
            TranslateManager.Companion.translate(context, ChatMessageHelper.getCommonText(context, message))
                    .subscribeOn(AppUtil.chatPool())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            env.getExtBubbleStateHelper().onLoading(message);
                            env.notifyMsg(message);
                        }
                    })

                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<TranslateResult>(context) {
                        @Override
                        public void onSuccess(TranslateResult result) throws Exception {
                            // A response with isSuccess() false is still delivered as a success.
                            // This branch handles it by failing the bubble and showing the
                            // response's description as a toast.
                            if (result.isSuccess()) {
                                // 更新消息扩展属性
                                message.setLocalExtValue("extra_translate_content", result.getTranslation());
                                // The translation is stored in "extra_translate_content" and
                                // persisted through MessageDao.createOrUpdate before the bubble
                                // switches to success, so the stored state matches what is shown.
                                MessageDao.getInstance().createOrUpdate(message);
                                // 通知 UI
                                env.getExtBubbleStateHelper().onSuccess(message, result.getTranslation());
                                env.notifyMsg(message);
                            } else {
                                // 通知 UI
                                env.getExtBubbleStateHelper().onFail(message);
                                env.notifyMsg(message);

                                ToastUtils.showShort(context, result.getDesc());
                            }
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            // Transport or lifecycle errors set the bubble to failed and refresh
                            // the row, so it does not stay in the loading state.
                            env.getExtBubbleStateHelper().onFail(message);
                            env.notifyMsg(message);
                            MLog.e(error);
                        }

                        @Override
                        public boolean showToast(Throwable throwable) {
                            return true;
                        }

                        @Override
                        public void report(Context context, Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * The main-bubble registry. Its order here is the order of the menu items, because the
     * filtered map keeps insertion order.
     */
    public final List<ChatPopupMenuAction> actionList = new ArrayList<>();
    /**
     * The registry for the extended bubble, which holds only the copy and forward variants that
     * work on the bubble's result.
     */
    public final List<ChatPopupMenuAction> extActionList = new ArrayList<>();
    public final ChatEnv env;
    /**
     * Null until setChatAdapter is called. DeleteAction reads it and skips the row removal while
     * it is null.
     */
    public V5ChatAdapter chatAdapter;

    /**
     * Both registries are filled here once per helper. The env is kept for every later suit() and
     * action() call.
     */
    public ChatPopupMenuHelper(@NonNull ChatEnv env) {
        this.env = env;
        init(env);
    }

    /**
     * Calls suit() on every registered action for this message. Matching actions are keyed by id()
     * in registration order, and a later action with the same id replaces the earlier one's value
     * while keeping its position.
     */
    private Map<Integer, ChatPopupMenuAction> getExtPopupMenuActions(IMMessage msg, int msgType) {
        Map<Integer, ChatPopupMenuAction> actions = new LinkedHashMap<>();
        for (ChatPopupMenuAction action : extActionList) {
            if (action.suit(env, msg, msgType)) {
                actions.put(action.id(), action);
            }
        }
        return actions;
    }

    private Map<Integer, ChatPopupMenuAction> getPopupMenuActions(IMMessage msg, int msgType) {
        Map<Integer, ChatPopupMenuAction> actions = new LinkedHashMap<>();
        for (ChatPopupMenuAction action : actionList) {
            if (action.suit(env, msg, msgType)) {
                actions.put(action.id(), action);
            }
        }
        return actions;
    }

    private void init(ChatEnv env) {
        // The isEmpty checks keep the registries free of duplicates if init were ever called
        // again. The list order below is the on-screen order of the items.
        if (actionList.isEmpty()) {
            actionList.add(new AudioPlayModeAction(env.getContext()));
            actionList.add(new SpeechToTextAction(env.getContext()));
            actionList.add(new CopyAction(env.getContext()));
            actionList.add(new TransferAction(env.getContext()));
            actionList.add(new ReplyAction(env.getContext()));

            actionList.add(new WithdrawnAction(env));
            actionList.add(new AddStickerAction(env.getContext()));
            actionList.add(new FavoriteAction(env.getContext()));
            actionList.add(new DeleteAction(env.getContext()));
            actionList.add(new MoreAction(env.getContext()));

            actionList.add(new GroupFileAction(env.getContext()));
            actionList.add(new NetDiskAction(env.getContext()));
            actionList.add(new TodoAction(env.getContext()));
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_task, TaskType.Mission, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_duty)));
            // The schedule drawable wraps the base icon in a ScheduleDrawable built with the value
            // 3. The mission and meeting instances use plain drawables.
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_schedule, TaskType.Schedule, new ScheduleDrawable(env.getContext(), ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_schedule), 3)));
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_meeting, TaskType.Meeting, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transfer_meeting)));
            actionList.add(new TranslateAction(env.getContext()));
            actionList.add(new ShareAction(env.getContext()));
        }

        if (extActionList.isEmpty()) {
            // Both entries reuse the main actions' ids, so they keep the same labels as Copy and
            // Forward.
            extActionList.add(new ExtBubbleCopyAction(env.getContext()));
            extActionList.add(new ExtBubbleTransferAction(env.getContext()));
        }
    }

    /**
     * 注册一个action
     */
    public void addAction(@NonNull ChatPopupMenuAction action) {
        // contains relies on BaseAction.equals, so an action whose id matches one already
        // registered is ignored. New actions are appended, so they appear after the built-in
        // items.
        if (!actionList.contains(action))
            actionList.add(action);
    }

    public void setChatAdapter(V5ChatAdapter chatAdapter) {
        // Must be called before a delete can remove the message's row from the list. Otherwise the
        // deletion has no visible effect.
        this.chatAdapter = chatAdapter;
    }

    /**
     * 显示扩展气泡菜单
     */
    public void showExtMenu(BaseActivity<?> context, V5ChatCellHolder holder, IMMessage msg, int msgType) {
        // Uses the ext registry and anchors the popup to the extended bubble layout instead of the
        // main bubble.
        Map<Integer, ChatPopupMenuAction> actions = getExtPopupMenuActions(msg, msgType);
        showChatItemMenu(context, holder, holder.extendBubbleLayout, msg, actions);
        // Sends an ACTION_CANCEL to the activity just after the popup opens, so views still
        // tracking the long-press gesture abandon it instead of treating the later release as a
        // click.
        context.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, -1, -1, 0));
    }

    /**
     * 显示气泡菜单
     */
    public void showMenu(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull IMMessage message, int msgType) {
        // Filters the main registry for this message and anchors the popup to the main bubble
        // layout. The gesture is then cancelled as in showExtMenu.
        Map<Integer, ChatPopupMenuAction> actions = getPopupMenuActions(message, msgType);
        showChatItemMenu(context, holder, holder.bubbleLayout, message, actions);
        context.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, -1, -1, 0));
    }

    /**
     * Connects the filtered action map to McPopupMenu. Items are created from the map, clicks are
     * looked up in the same map by item id, and the reply-and-sticker layout is added when the
     * message allows replies.
     */
    private void showChatItemMenu(@NonNull final BaseActivity<?> context,
                                  @NonNull final V5ChatCellHolder holder,
                                  @NonNull View anchorView,
                                  @NonNull final IMMessage message,
                                  final Map<Integer, ChatPopupMenuAction> actions) {

        McPopupMenu.show(anchorView, new McPopupMenu.DefaultMenuCreator() {
            // Computed once, when the creator object is built. Width, layout manager and view
            // creation all read it, so they agree for the whole life of the popup.
            final boolean canReply;

            {
                canReply = ReplyStickerMenuLayout.canReply(message);
            }

            @Override
            public void onOptionsItemSelected(@NotNull MenuItem item, int itemType) {
                // Each item id was set to action.id(), so this lookup finds the clicked action.
                // itemType is passed on as the action's type argument.
                ChatPopupMenuAction action = actions.get(item.getItemId());
                if (action != null) {
                    action.action(context, holder, env, message, itemType);
                }
            }

            @Override
            public void onCreateOptionMenu(@NotNull MenuInflater inflater, @NotNull Menu menu) {
                for (Map.Entry<Integer, ChatPopupMenuAction> entry : actions.entrySet()) {
                    ChatPopupMenuAction action = entry.getValue();
                    // The item id and the title resource are both action.id(), so the label comes
                    // from the string resource rather than from toString(). Using menu.size() as
                    // the order keeps the items in map order.
                    MenuItem item = menu.add(Menu.NONE, action.id(), menu.size(), action.id());
                    // Every icon is tinted with the popup item colour before being attached to its
                    // item.
                    DrawableCompat.setTint(action.getDrawable(), env.getContext().getResources().getColor(R.color.p_session_chat_popup_menu_item_ic));
                    item.setIcon(action.getDrawable());
                }
            }

            @Override
            public int getWidth(@NotNull Context context, @NotNull Menu menu) {
                // When a reply is possible, the popup spans the full width to fit the reply strip
                // and the grid. Otherwise it wraps its content.
                if (canReply) {
                    return ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    return ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public int getBackgroundColor(@NotNull Context context) {
                return context.getResources().getColor(R.color.p_session_chat_popup_menu_bg);
            }

            @NotNull
            @Override
            public RecyclerView.LayoutManager getLayoutManager(@NotNull Context context, @NotNull Menu menu) {
                if (canReply) {
                    // With replies possible, the items are laid out in a grid of 5 columns.
                    // Otherwise the default layout manager is used.
                    return new GridLayoutManager(context, 5);
                } else {
                    return super.getLayoutManager(context, menu);
                }
            }

            @NotNull
            @Override
            public McPopupMenu.ListAdapter getAdapter(@NotNull Menu menu) {

                return new McPopupMenu.ListAdapter(menu, getOrientation(menu)) {

                    @Override
                    public void onBindViewHolder(@NotNull McPopupMenu.OptionViewHolder holder, int pos) {
                        // Lets the default binding run first and then overrides only the text
                        // colour of each item.
                        super.onBindViewHolder(holder, pos);
                        ((TextView) holder.itemView.findViewById(butterknife.R.id.text))
                                .setTextColor(holder.itemView.getContext()
                                        .getResources().getColor(R.color.p_session_chat_popup_menu_item_text));
                    }
                };
            }

            @NotNull
            @Override
            public View onCreateView(@NotNull Context context, @NotNull PopupWindow popupWindow, @NotNull Menu menu) {
                // The reply-and-sticker layout is attached only outside roaming, outside quote
                // preview, and when canReply is true. In every other case the plain menu view is
                // returned.
                if (env.isRoaming() || env.isQuotePreview() || !canReply) {
                    return super.onCreateView(context, popupWindow, menu);
                } else {
                    return ReplyStickerMenuLayout.attach(popupWindow, super.onCreateView(context, popupWindow, menu), message);
                }
            }
        });
    }
}
