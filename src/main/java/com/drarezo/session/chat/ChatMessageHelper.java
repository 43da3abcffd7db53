/*
 * Static helpers behind chat message actions: deciding whether a message can be forwarded, opening
 * file, lucky-money and share screens, deleting, favoriting, forwarding, recalling, replying, and
 * building a one-line text summary of a message. Forwarding moves from forwardMessages (optional
 * merge into one MESSAGE_CHAT_MERGE message) to the collection forwardMessage. That method sorts
 * the messages by time, optionally checks that file messages can still be downloaded, keeps the
 * survivors in a Stack, and opens ChooseActivity for a result with REQUEST_FORWARD. Deletion
 * removes messages from MessageDao and appends each mid to a per-session "delIds_" config entry.
 * Recall checks the message age against RECALL_TIME_LIMIT or MANAGER_RECALL_TIME_LIMIT and shows
 * RecallDialog when the window has passed.
 */
package com.drarezo.session.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.favorites.Favorites;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementLuckyMoney;
import com.drarezo.im.api.model.ElementMergeMsg;
import com.drarezo.im.api.model.ElementMissionCard;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.biz.model.ElementOnlineDoc;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.McDialogFragment;
import com.branoro.luckymoney.activity.LMUnPackActivity;
import com.branoro.luckymoney.type.LMType;
import com.branoro.mmp2.R;
import com.branoro.news.activity.DetailActivity;
import com.branoro.utils.GroupUtil;

import app.sysconfig.SysConfigManager;
import app.im.managers.MessageSender;
import app.im.managers.MessageDao;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

/**
 * 长按消息处理方法抽取
 */
public class ChatMessageHelper {

    /**
     * Request code for the forward chooser started in forwardMessage; the calling activity matches
     * it in onActivityResult to get the chosen targets.
     */
    public static final int REQUEST_FORWARD = 20001;

    /**
     * Denies forwarding for red packets, both zoom subtypes, online files, group-bulletin-added
     * notices, vibrate, unknown and group cards. Audio is forwardable unless fDisableForwardVoice
     * is on: an audio message with the flag set makes the first clause false, so the result is
     * false.
     */
    public static boolean canForward(@NonNull IMMessage message) {
        return (message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_AUDIO || !BuildConfigHelper.fDisableForwardVoice())
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RED_PACKET
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ONLINE_FILE
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_VIBRATE
                && message.getMessageSubType() != MessageType.SubType.UNKNOWN
                && message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_GROUP_CARD;
    }

    /**
     * Online documents fall through and nothing is opened; every other subtype opens
     * ChatFileActivity. Bundle extras are copied before "message" is put, so a "message" key
     * inside extrasBundle is overwritten by the message itself.
     */
    public static void dealWithFile(@NonNull Context context, @NonNull IMMessage message, @Nullable Bundle extrasBundle) {
        if (message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
            Intent intent = new Intent(context, ChatFileActivity.class);
            if (extrasBundle != null) {
                intent.putExtras(extrasBundle);
            }
            intent.putExtra("message", (Serializable) message);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens the unpack screen only when the body parses to an ElementLuckyMoney; a null element
     * means nothing happens. The session arguments are passed through unchanged, and the packet
     * fields come from the body element.
     */
    public static void dealWithLuckMoney(Context context, IMMessage message, String sessionName, String sid, String sessionUid, String toAppkey) {
        ElementLuckyMoney elementLuckyMoney = message.getBodyElement();
        if (elementLuckyMoney != null) {
            Intent intent = new Intent(context, LMUnPackActivity.class);
            intent.putExtra("rid", elementLuckyMoney.getRid());
            intent.putExtra("sid", sid);
            intent.putExtra("sessionUid", sessionUid);
            intent.putExtra("sessionName", sessionName);
            intent.putExtra("toAppkey", toAppkey);
            intent.putExtra("coverUrl", elementLuckyMoney.getCoverUrl());
            // The raw lmType from the body is converted through LMType.getLmType before it is put
            // in the intent.
            intent.putExtra("type", LMType.getLmType(elementLuckyMoney.getLmType()));
            intent.putExtra("sendRecordId", elementLuckyMoney.getSendRecordId());
            intent.putExtra("message", elementLuckyMoney.getMessage());
            intent.putExtra("sendId", elementLuckyMoney.getSendId());
            // The recipient name shown on the unpack screen is the display name of the message's
            // sender (getFName).
            intent.putExtra("sendToName", message.getFName());
            intent.putExtra("messageMid", message.getMid());
            // Passes the packet state stored in the message so the unpack screen starts from the
            // state known when the message was rendered.
            intent.putExtra("preRedState", elementLuckyMoney.getState());
            context.startActivity(intent);
        }
    }

    /**
     * Acts only when actionType is "0" or "1"; any other value, including null, does nothing. It
     * then branches on action: openH5 opens a web page by widget id and extra with from(0),
     * openLocal opens DetailActivity, and any other action opens the share URL with from(1) and
     * the share metadata.
     */
    public static void dealWithShare(Context context, ElementShareInfo shareInfo) {
        String actionType = shareInfo.getActionType();

        if ("1".equals(actionType) || "0".equals(actionType)) {
            String action = shareInfo.getAction();
            if ("openH5".equals(action)) {
                String type = shareInfo.getWidgetId();
                WebHelper.intent(context)
                        .from(0)
                        .title(shareInfo.getTitle())
                        .userAgent(UserAgentType.IMPush)
                        .identifier(type, shareInfo.getWidgetExtra())
                        .start();
            } else if ("openLocal".equals(action)) {
                String type = shareInfo.getWidgetId();
                String extra = shareInfo.getWidgetExtra();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("identifier", type);
                intent.putExtra("extra", extra);
                context.startActivity(intent);
            } else {
                String url = shareInfo.getUrl();
                // shareRange stays 0 when the string is null or not an integer, because
                // Integer.parseInt throws NumberFormatException, which is caught and logged. For
                // example, "abc" yields 0 and the page still opens.
                int shareRange = 0;
                try {
                    shareRange = Integer.parseInt(shareInfo.getShareRange());
                } catch (Exception e) {
                    MLog.e(e);
                }

                WebHelper.Builder builder = WebHelper.intent(context);
                // The sid is applied only when it is non-empty. If builder.sid throws, the error
                // is logged and the page still opens without it.
                if (!TextUtils.isEmpty(shareInfo.getSid())) {
                    try {
                        builder.sid(shareInfo.getSid());
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                builder.url(url).from(1).title(shareInfo.getTitle())
                        .imageUrl(shareInfo.getImageUrl())
                        .sharePageTitle(shareInfo.getSharePageTitle())
                        .shareRange(shareRange)
                        .userAgent(UserAgentType.IMPush)
                        .start();
            }
        }
    }

    /**
     * Returns a cold Observable, so nothing is removed until a caller subscribes. The removal, the
     * delId record and the unread restore then run on the io scheduler, in that order, and the
     * same message is emitted.
     */
    public static Observable<IMMessage> deleteMessage(IMMessage item, int position){
        return Observable.just(item).subscribeOn(Schedulers.io()).map(imMessage -> {
            MessageDao.getInstance().remove(imMessage);
            ConfigBean configBean = ConfigBean.getInstance();
            String key = "delIds_" + imMessage.getSId();
            // Builds a semicolon-terminated list of deleted mids per session: an entry "a;"
            // becomes "a;b;" after deleting mid b. Deleting the same mid again appends it a second
            // time.
            configBean.config(key, configBean.get(key, "", true) + imMessage.getMid() + ";", true);
            // Hands the removed message to AidUnreadManager.restorePreMessage only after it is
            // gone from the store and recorded in the config.
            AidUnreadManager.getInstance().restorePreMessage(imMessage);
            return imMessage;
        });

    }

    /**
     * Batch deletion: each message is removed from MessageDao and recorded under its session's
     * delIds_ key on the io thread. On completion or error, the main thread hides the dialog,
     * removes from the adapter only the messages collected in deleted by onSuccess, and leaves
     * action mode. Unlike deleteMessage, restorePreMessage is called once, for the last message
     * only.
     */
    public static void deleteMessages(BaseActivity<?> activity, V5ChatAdapter chatAdapter, Collection<IMMessage> messages) {
        ArrayList<IMMessage> deleted = new ArrayList<>();
        // doOnSubscribe sits downstream of subscribeOn, so the loading dialog is shown on the
        // subscribing thread before the io work starts.
        Observable.fromIterable(messages)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> activity.showLoading(false))
                .doOnNext(imMessage -> {
                    MessageDao.getInstance().remove(imMessage);
                    ConfigBean configBean = ConfigBean.getInstance();
                    String key = "delIds_" + imMessage.getSId();
                    configBean.config(key, configBean.get(key, "", true) + imMessage.getMid() + ";", true);
                })
                .doOnError(MLog::e)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    activity.hideTipsDialog();
                    chatAdapter.delete(deleted);
                    activity.exitActionMode();
                })
                .doFinally(() -> {
                    // Expects a non-empty collection, because the last element is read at index
                    // size-1. With three messages, index 2, the last in the collection's iteration
                    // order, is passed to restorePreMessage.
                    int size = messages.size();
                    IMMessage lastMessage = messages.toArray(new IMMessage[size])[size - 1];
                    AidUnreadManager.getInstance().restorePreMessage(lastMessage);
                })
                .compose(activity.bindToLifecycle())
                .subscribe(new McObserver<IMMessage>(activity) {
                    @Override
                    public void onSuccess(IMMessage imMessage) {
                        // Collects each message emitted after its storage removal; only these are
                        // later removed from the adapter in doOnTerminate.
                        deleted.add(imMessage);
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    public static void favMessages(BaseActivity<?> activity, Collection<IMMessage> message) {
        // The favorite is recorded with the "name" extra of the activity's launching intent.
        // exitActionMode is passed as the completion callback, and the messages are passed as an
        // array.
        Favorites.getInstance(activity).addFavorite(activity, activity.getIntent().getStringExtra("name"), activity::exitActionMode, message.toArray(new IMMessage[0]));
    }

    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull IMMessage message, @Nullable String msgPush) {
        // A single message goes straight to the four-argument overload with merge true, which
        // enables the file-availability check there.
        forwardMessage(activity, message, true, msgPush);
    }

    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull Collection<IMMessage> message, @Nullable String msgPush) {
        // Calls forwardMessages with merge false, so a multi-message selection is forwarded as
        // separate messages rather than one merged message.
        forwardMessages(activity, message, false, msgPush);
    }

    /**
     * With more than one message, the list is sorted by millisecond timestamp. When merge is true,
     * the sorted list is serialized with IMMessage's Gson into the body of a single
     * MESSAGE_CHAT_MERGE message with the merge label as push text, and only that message is
     * forwarded. For example, three selected messages become one merge message whose body is a
     * JSON array in time order. Every path calls the inner forwardMessage with true.
     */
    public static void forwardMessages(@NonNull BaseActivity<?> activity, @NonNull Collection<IMMessage> message, boolean merge, @Nullable String msgPush) {
        // 判断是不是合并转发
        if (message.size() > 1) {
            ArrayList<IMMessage> list = new ArrayList<>(message);
            CollectionsKt.sortBy(list, IMMessage::getMillisTimestamp);
            if (merge) {
                IMMessage mergeMessage = MessageBuilder
                        .builder()
                        .subType(MessageType.SubType.MESSAGE_CHAT_MERGE)
                        .body(IMMessage.getGson().toJson(list))
                        .push(activity.getString(R.string.message_session_type_merge))
                        .build();
                forwardMessage(activity, Collections.singletonList(mergeMessage), true, msgPush);
            } else {
                forwardMessage(activity, list, true, msgPush);
            }
        } else {
            forwardMessage(activity, message, true, msgPush);
        }
    }

    /**
     * Summarizes one rich-text segment. A remind segment gets a trailing space so that the
     * following text does not run into it, an image becomes the localized image label, and any
     * other type contributes an empty string.
     */
    public static String getCommonText(@NonNull Context context, @NonNull ElementRichText line) {
        switch (line.getType()) {
            case "remind":
                return line.getText() + " ";
            case "text":
                return line.getText();
            case "image":
                return context.getString(R.string.message_session_type_image);
            default:
                return "";
        }
    }

    /**
     * True for file-type messages, except when online documents are enabled and the file name
     * matches the supported online pattern. fName is read only for file types; an empty name skips
     * the pattern test, so the message still counts as a file.
     */
    public static boolean isFileMsg(IMMessage message) {
        String fName = "";
        if (message.isFileType()) {
            JsonObject jsonObject = message.getBodyElement();
            fName = JsonUtils.getString(jsonObject, "fName");
        }
        return message.isFileType() && !(ChatHelper.onlineDocAvailable()
                && !TextUtils.isEmpty(fName) && ChatHelper.getSUPPORT_ONLINE_PATTERN().matcher(fName).find());
    }

    public static boolean isInManagerRecallTimeLimit(@NonNull IMMessage message) {
        // Accepts only ages greater than 0 and at most 30 minutes. A message sent 10 minutes ago
        // gives 600000 ≤ 1800000, which is true. An age of zero or less, from a timestamp at or
        // ahead of IMTime's clock, gives false.
        final long duration = IMTime.currentTimeMillis() - message.getTimestamp();
        return duration <= MANAGER_RECALL_TIME_LIMIT && duration > 0;
    }

    public static boolean isInRecallTimeLimit(@NonNull IMMessage message) {
        // Same test with the 5-minute window: a 6-minute-old message gives 360000 > 300000, which
        // is false.
        final long duration = IMTime.currentTimeMillis() - message.getTimestamp();
        return duration <= RECALL_TIME_LIMIT && duration > 0;
    }

    public static boolean isLocalChatFile(IMMessage message) {
        // A plain substring test on the local extension string; the string is not parsed, so any
        // occurrence of "extra_file_path" counts.
        return message.getMsgLocalExt() != null && message.getMsgLocalExt().contains("extra_file_path");
    }

    /**
     * Without a connection, a failure toast is shown and nothing is sent. isOwner needs the
     * fManagerRecall flag plus a non-null member who is the owner or a manager. The sender subtype
     * CANCEL is used only when the message is the user's own and the user is not owner or manager;
     * otherwise CANCEL2 is used.
     */
    public static void recall(@NonNull Context context, @NonNull IMMessage message, @NonNull String fromName, @Nullable Member member) {
        boolean netWorkConnected = NetworkUtils.isConnected(context);
        if (netWorkConnected) {
            final boolean isOwner = BuildConfigHelper.fManagerRecall()
                    && member != null && (member.isOwner() || member.isManager());

            // && binds tighter than ||, so this is (isOwner and within 30 minutes) or within 5
            // minutes. A manager recalling a 10-minute-old message passes. A regular member at 10
            // minutes fails and sees the dialog.
            final boolean recallable = isOwner && isInManagerRecallTimeLimit(message) || isInRecallTimeLimit(message);
            if (recallable) {
                // The future returned by MessageSender is wrapped and waited on from the io
                // scheduler. The subscription supplies no handlers, so its result is not observed
                // here.
                Observable.fromFuture(MessageSender.getInstance()
                        .recall(message,
                                fromName,
                                message.isSender() && !isOwner ? MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL : MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2)
                ).subscribeOn(Schedulers.io())
                        .subscribe();
            } else {
                // Requires the context to be an AppCompatActivity here, because the dialog is
                // shown through its support fragment manager.
                RecallDialog.newInstance(isOwner).show(((AppCompatActivity) context).getSupportFragmentManager());
            }
        } else {
            ToastUtils.showShort(context, R.string.p_session_msg_recalled_failed);
        }
    }

    public static void reply(@NonNull Context context, @NonNull IMMessage message) {
        // Reply is delegated only when the context is the chat activity; any other context makes
        // this a no-op.
        if (context instanceof V5ChatActivity) {
            ((V5ChatActivity) context).reply(message);
        }
    }

    /**
     * 禁止转发语音时，将合并消息中的语音消息转为转发语音类型并清空内容
     *
     * @param message 消息
     * @return 处理后的消息
     */
    @NonNull
    public static IMMessage transferMergeMsg(@NonNull IMMessage message) {
        // Mutates the given message in place and returns the same instance. Only top-level entries
        // of the merge body are rewritten; a merge message nested inside is not walked. For
        // example, a merge of [text, audio] becomes [text, transfer-audio with a null body].
        if (BuildConfigHelper.fDisableForwardVoice()
                && message.getMessageType() == MessageType.MESSAGE_CHAT
                && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MERGE) {
            message.serial();
            ElementMergeMsg mergeMsg = message.getBodyElement();
            if (mergeMsg != null){
                for (IMMessage im : mergeMsg){
                    if (im.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO){
                        im.setSubType(MessageType.SubType.MESSAGE_CHAT_TRANSFER_AUDIO.getValue());
                        im.setBody(null);  //消息内容置空
                    }
                }
                // The element changes take effect only after they are serialized back into the
                // message body.
                message.setBody(mergeMsg.toString());
            }

        }
        return message;
    }


    /**
     * Dialog shown when a recall is attempted past its window; the boolean argument chooses which
     * limit the message mentions.
     */
    public static class RecallDialog extends McDialogFragment {


        public static final String EXTRA_MANAGER = "manager";

        /**
         * The flag is stored in the fragment arguments, which Android keeps when it recreates the
         * fragment, so the dialog must be created through this factory.
         */
        public static RecallDialog newInstance(boolean isOwner){
            RecallDialog dialog = new RecallDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_MANAGER, isOwner);
            dialog.setArguments(bundle);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if no arguments were set. The literal minutes 30 and 5
            // mirror MANAGER_RECALL_TIME_LIMIT and RECALL_TIME_LIMIT, so changing either constant
            // also means changing these numbers.
            boolean isManager = requireArguments().getBoolean(EXTRA_MANAGER);
            return new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.mc_recall_over2minute, isManager ? 30 : 5))
                    .setPositiveButton(R.string.ok, null).create();
        }
    }

    /**
     * 5 × 60 × 1000 = 300000 milliseconds, compared against IMTime's clock minus the message
     * timestamp.
     */
    public static final long RECALL_TIME_LIMIT = 5 * 60 * 1000L;
    /**
     * 30 × 60 × 1000 = 1800000 milliseconds, used only when isOwner holds in recall.
     */
    public static final long MANAGER_RECALL_TIME_LIMIT = 30 * 60 * 1000L;

    /**
     * An empty collection returns before any loading dialog appears. concatMap handles one message
     * at a time in timestamp order and waits for each check to finish, so each push and its
     * matching pop refer to the same message. For example, with three messages whose second file
     * has expired, the Stack ends holding the first and third in time order. msgPush is not read
     * here.
     */
    public static void forwardMessage(@NonNull BaseActivity<?> context, @NonNull Collection<IMMessage> message, boolean merge, @Nullable String msgPush) {
        if (message.isEmpty()) {
            return;
        }
        ArrayList<IMMessage> list = new ArrayList<>(message);
        CollectionsKt.sortBy(list, IMMessage::getMillisTimestamp);

        Stack<IMMessage> messages = new Stack<>();

        Observable.fromIterable(list)
                .concatMap(imMessage -> {
                    messages.push(imMessage);
                    // The check runs only when merge is true, the message counts as a file under
                    // isFileMsg, and the server value is not "true". The default "enable" is not
                    // "true", so a missing config entry still triggers the check.
                    if (merge && !"true".equalsIgnoreCase(SysConfigManager.getServerInfoCache().getValue("enable_forward_expired", "enable")) && isFileMsg(imMessage)) {
                        return FileBean.checkFileCanDown(imMessage);
                    }
                    return Observable.just(true);
                })
                .doOnNext(aBoolean -> {
                    // A false result shows the missing-file toast and drops that message from the
                    // Stack; the other messages continue.
                    if (!aBoolean) {
                        ToastUtils.showShort(context, R.string.mc_file_not_exist);
                        messages.pop();
                    }
                })
                .compose(context.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe(new SingleObserver<List<Boolean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        context.showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull List<Boolean> booleans) {
                        context.hideTipsDialog();
                        // When every message was dropped, the loading dialog is hidden and no
                        // chooser opens.
                        if (!messages.isEmpty()) {
                            Intent intent = ChooseActivity.intent(context).actionType(SelectActionType.FORWARDING)
                                    .canChooseOwn(true)
                                    .supportCustomerTitle(true)
                                    .messages(messages).get();
                            context.startActivityForResult(intent, REQUEST_FORWARD);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error, the failure is logged and the loading dialog is hidden, and
                        // the chooser is not opened.
                        MLog.e(e);
                        context.hideTipsDialog();
                    }
                });
    }

    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull IMMessage message, boolean merge, @Nullable String msgPush) {
        forwardMessage(activity, Collections.singletonList(message), merge, msgPush);
    }

    public static String getCommonText(@NonNull Context context, @NonNull IMMessage message) {
        // With nonSid false, there is no sender prefix and no brackets around the non-trace and
        // unknown labels.
        return getCommonText(context, message, false);

    }

    /**
     * Builds the summary text by subtype. When nonSid is set and the session is a group chat, a
     * chat message with a sender name gets a "name:" prefix; for example, text hi from sender X
     * gives X:hi. Branches that read parsed bodies fall back to a bare label or append nothing
     * when the element is null.
     */
    public static String getCommonText(@NonNull Context context, @NonNull IMMessage message, boolean nonSid) {
        StringBuilder push = new StringBuilder();
        if(nonSid){
            SidType type = ChatSessionManager.getInstance().getType(message.getSId());
            if (type == SidType.GROUPCHAT
                    && message.getMessageType() == MessageType.MESSAGE_CHAT && !TextUtils.isEmpty(message.getFName())){
                push.append(message.getFName());
                push.append(":");
            }
        }
        switch (message.getMessageSubType()) {
            case MESSAGE_CHAT_COMMON:
            case MESSAGE_CHAT_TOMAN:
                // The raw body is appended as is for plain and to-person text.
                push.append(message.getBody());
                break;
            case MESSAGE_CHAT_RICHTEXT:
                message.serial();
                List<ElementRichText> elements = message.getBodyElement();
                // An empty or unparsed rich-text body falls back to the generic rich-text label.
                if (elements == null || elements.isEmpty()) {
                    push.append(context.getString(R.string.message_session_type_rich_text));
                } else {
                    push.append(QuoteTextKt.toString(context, QuoteTextKt.groupByQuoteWithText(context, elements, 1, true)));
                }
                break;
            case MESSAGE_CHAT_IMAGE:
                push.append(context.getString(R.string.message_session_type_image));
                break;
            case MESSAGE_CHAT_AUDIO:
            case MESSAGE_CHAT_TRANSFER_AUDIO:
                push.append(context.getString(R.string.message_session_type_audio));
                break;
            case MESSAGE_CHAT_LOCATION:
                ElementLocation location = message.getBodyElement();
                push.append(context.getString(R.string.message_session_type_location));
                if (location != null) {
                    push.append(location.getDesc());
                }
                break;
            case MESSAGE_CHAT_VIDEO:
                push.append(context.getString(R.string.message_session_type_video));
                break;
            case MESSAGE_CHAT_VIDEO_CONFERENCE:
                push.append(context.getString(R.string.message_session_type_video_conference));
                break;
            case MESSAGE_CHAT_TELEPHONE:
                push.append(context.getString(R.string.message_session_type_telephone));
                break;
            case MESSAGE_CHAT_RED_PACKET:
                String text = context.getString(R.string.message_session_type_red_pack);
                // A zero-width space (U+200B) is inserted after the first character of the label,
                // so the result is one character longer than the resource string.
                push.append(new StringBuilder(text).insert(1, '\u200b'));
                break;
            case MESSAGE_CHAT_RED_PACKET_TIP:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                // The builder is cleared first, so a group sender prefix never precedes a split
                // tip. A sender splitting to themselves gets you/yourself, a sender splitting to
                // someone else gets you/recipient name, and a receiver gets splitter name/you. A
                // null element leaves the prefix in place.
                ElementSplitLucyMoney splitMessage = (ElementSplitLucyMoney) message.getBodyElement();
                if (splitMessage != null) {
                    push.delete(0, push.length());
                    if (message.isSender()) {
                        if (TextUtils.equals(splitMessage.getSendToId(), MucSdk.uid())) {
                            push.append(String.format(context.getString(R.string.message_session_type_split_redpack), context.getString(R.string.you), context.getString(R.string.yourself)));
                        } else {
                            push.append(String.format(context.getString(R.string.message_session_type_split_redpack), context.getString(R.string.you), splitMessage.getSendToName()));
                        }
                    } else {
                        push.append(String.format(context.getString(R.string.message_session_type_split_redpack), splitMessage.getSplitName(), context.getString(R.string.you)));
                    }
                }
                break;
            case MESSAGE_CHAT_SHARE:
                message.serial();
                push.append(context.getString(R.string.message_session_type_link));
                ElementShareInfo shareInfo = message.getBodyElement();
                if (shareInfo != null) {
                    push.append(shareInfo.getTitle());
                }
                break;
            case MESSAGE_CHAT_FILE:
                message.serial();
                // Online files are detected by the exact text "\"online\":1" in the raw body, not
                // by parsing it; other files get the file label plus the file name when one can be
                // read.
                if (!TextUtils.isEmpty(message.getBody()) && message.getBody().contains("\"online\":1")) {
                    push.append(context.getString(R.string.p_session_online_file_type));
                } else {
                    push.append(context.getString(R.string.message_session_type_file));
                    IMElementFile elementFile = ImMessageFileHelper.elementFile(message);
                    if (elementFile != null) {
                        push.append(elementFile.fName);
                    }
                }
                break;
            case MESSAGE_CHAT_BULLETIN:
                push.append(context.getString(R.string.message_session_type_bulletin));
                push.append(message.getBody());
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                JsonObject fileTip = message.getBodyElement();
                // fileName is empty when the body is missing or has no fName. Only a received
                // message that is not from PC uses the plain downloaded-file text; all others use
                // the "mine" variant.
                String fileName = fileTip != null && fileTip.has("fName") ? fileTip.get("fName").getAsString() : "";
                if (!message.isPcMessage() && !message.isSender()) {
                    push.append(String.format(context.getString(R.string.message_session_type_downloaded_file), fileName));
                } else {
                    push.append(String.format(context.getString(R.string.message_session_type_downloaded_file_mine), fileName));
                }
                break;
            case MESSAGE_CHAT_CLOUD_DISK:
                String typeStr = JsonUtils.getString((JsonObject) message.getBodyElement(), "uType");
                // uType "4" selects the group-share label; any other value, including a missing
                // one, selects the cloud-disk label.
                boolean isChatFile = "4".equals(typeStr);
                if (isChatFile) {
                    push.append(context.getString(R.string.message_session_type_group_share));
                } else {
                    push.append(context.getString(R.string.message_session_type_wangpan));
                }
                String title = JsonUtils.getString((JsonObject) message.getBodyElement(), "title");
                if (!TextUtils.isEmpty(title)) {
                    String[] names = title.split(",");
                    // More than three comma-separated names are shortened to the first three plus
                    // a suffix formatted with the total count. For example, "a,b,c,d,e" becomes
                    // a,b,c followed by the suffix for 5, while "a,b,c" is appended unchanged.
                    if (names.length > 3) {
                        push.append(names[0]).append(",").append(names[1]).append(",")
                                .append(names[2]).append(context.getString(R.string.sd_personal_share_title_end, names.length));
                    } else {
                        push.append(title);
                    }
                }
                break;
            case MESSAGE_CHAT_ONLINE_FILE:
                push.append(context.getString(R.string.p_session_online_file_type));
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3:
                SidType type = ChatSessionManager.getInstance().getType(message.getSId());

                // For a recall notice, one's own recall wins over the session type; a group recall
                // names the sender, and other sessions use the generic withdrawn text.
                if (message.isSender()) {
                    push.append(context.getString(R.string.you_msg_recall));
                } else if (type == SidType.GROUPCHAT) {
                    push.append(context.getString(R.string.msg_recall, message.getFName()));
                } else {
                    push.append(context.getString(R.string.mc_h_withdrawed_message));
                }
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                // CANCEL2, the subtype recall sends for managers and for other users' messages, is
                // rendered through GroupUtil.getNotice.
                push.append(GroupUtil.getNotice(context, message));
                break;
            case MESSAGE_CHAT_AV_CHAT:
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    // chatType 2 means an audio call; any other value, including 0 when the key is
                    // missing, gives the video call label. A body that is not valid JSON is logged
                    // and nothing is appended.
                    int chatType = jsonObject.optInt("chatType");
                    if (chatType == 2) {
                        push.append(context.getString(R.string.message_session_type_audio_call));
                    } else {
                        push.append(context.getString(R.string.message_session_type_video_call));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            case MESSAGE_CHAT_COCO_TASK:
                JsonElement jsonElement = message.getBodyElement();
                if (jsonElement != null) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // A task summary is just the title read from the body object; a null element
                    // appends nothing.
                    String t = JsonUtils.getString(jsonObject, "title");
                    push.append(t);
                }
                break;
            case MESSAGE_CHAT_NON_TRACE_TEXT:
            case MESSAGE_CHAT_NON_TRACE_IMAGE:
                // Non-trace messages show only a label, never their content; it is bracketed when
                // nonSid is set.
                if (nonSid) {
                    push.append("[").append(context.getString(R.string.p_session_non_trace_message)).append("]");
                } else {
                    push.append(context.getString(R.string.p_session_non_trace_message));
                }
                break;
            case MESSAGE_CHAT_STICKER:
                // The parsed sticker is cached in the message's tag under R.id.sticker_image, so
                // later summaries of the same instance skip parsing the JSON body.
                Sticker sticker = (Sticker) message.getTag(R.id.sticker_image);
                if (sticker == null) {
                    sticker = Sticker.parseFromJson(message.getBody());
                    message.setTag(R.id.sticker_image, sticker);
                }
                // Like the red-packet label, a zero-width space is inserted after the first
                // character of the sticker's short string.
                push.append(new StringBuilder(sticker.toShortString(context)).insert(1, '\u200b'));
                break;

            // A meeting-start message adds nothing, so its summary is empty or only the group
            // sender prefix.
            case MESSAGE_CHAT_ZOOM_MEETING_START:
                break;
            case MESSAGE_CHAT_ZOOM_CONFERENCE:
                JsonElement bodyElement = message.getBodyElement();
                String mid = bodyElement == null ? null : JsonUtils.getString(bodyElement.getAsJsonObject(), "mid");
                // A body without a "mid" value gives the invite label, and one with a mid gives
                // the ended label; a null body also counts as an invite.
                if (TextUtils.isEmpty(mid)) {
                    push.append(context.getString(R.string.p_session_zoom_invite));
                } else {
                    push.append(context.getString(R.string.p_session_zoom_end));
                }
                break;
            case MESSAGE_CHAT_VIBRATE:
                // The sender's copy uses the other-party wording, and the receiver's copy uses the
                // addressed-to-you wording.
                if (message.isSender()) {
                    push.append(context.getString(R.string.message_session_type_vibrate_other));
                } else {
                    push.append(context.getString(R.string.message_session_type_vibrate_you));
                }
                break;
            case MESSAGE_CHAT_CARD:
                push.append(context.getString(R.string.message_session_type_card));
                // 继续追加卡片标题
            case MESSAGE_CHAT_GROUP_CARD:
                List<ElementMsgCard> cards = message.getBodyElement();
                String cardTitle = ElementMsgCard.getLocaleTitle(context, cards);
                if (!TextUtils.isEmpty(cardTitle)) {
                    push.append(cardTitle);
                }
                break;
            case MESSAGE_CHAT_MERGE:
                // A merge message is summarized by its label alone; none of the merged content is
                // included.
                push.append(context.getString(R.string.message_session_type_merge));
                break;
            case MESSAGE_CHAT_ONLINE_DOCUMENT:
                push.append("[").append(context.getString(R.string.mc_edit_online_file)).append("]");
                // An online document shows a bracketed edit label followed by the file name when
                // the body parses.
                ElementOnlineDoc onlineDoc = message.getBodyElement();
                if(onlineDoc != null){
                    push.append(onlineDoc.fName);
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED:
                ElementGroupBulletin elementGroupBulletin = message.getBodyElement();
                push.append(context.getString(R.string.message_session_type_bulletin));
                // The bulletin content is appended only when the element parses and the content is
                // non-empty; otherwise the label stands alone.
                if(elementGroupBulletin != null && !TextUtils.isEmpty(elementGroupBulletin.getContent())){
                    push.append(elementGroupBulletin.getContent());
                }
                break;
            case MESSAGE_CHAT_MISSION_CARD:
                ElementMissionCard elementMissionCard = message.getBodyElement();
                // A null element maps to -1. That value, like any type outside 0–3, matches no
                // case and appends nothing.
                switch (elementMissionCard == null ? -1 : elementMissionCard.getType()){
                    case 0:
                        push.append("[" + context.getString(R.string.p_session_mission_contact_card) + "]" + elementMissionCard.getName());
                        break;
                    case 1:
                        push.append("[" + context.getString(R.string.p_session_mission_group_card) + "]" + elementMissionCard.getName());
                        break;
                    case 2:
                        push.append("[" + context.getString(R.string.p_session_mission_service_no_card) + "]" + elementMissionCard.getName());
                        break;
                    case 3:
                        push.append("[" + context.getString(R.string.p_session_mission_app_card) + "]" + elementMissionCard.getName());
                        break;
                }
                break;
            default:
                // Subtypes with no case get the unknown-type label, bracketed when nonSid is set.
                if (nonSid) {
                    push.append("[").append(context.getString(R.string.mc_chat_unknown_type)).append("]");
                } else {
                    push.append(context.getString(R.string.mc_chat_unknown_type));
                }
                break;
        }
        // The result can be empty, for example for a meeting start when there is no group prefix.
        return push.toString();
    }
}
