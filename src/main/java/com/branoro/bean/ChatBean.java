/*
 * Turns chat actions and two red-packet events into IMMessages and hands them to MessageSender,
 * each wrapped in an RxJava Observable that runs on the io scheduler. Messages without files take
 * the send path, which blocks on the sender's result. Messages with files take the upload path: it
 * marks the message as sending, starts one transfer per path through listener callbacks, and sends
 * the message only after the last transfer succeeds. The void methods subscribe themselves and
 * only log errors; the methods returning an Observable do nothing until the caller subscribes.
 * init must run before the red-packet events can reach the singleton.
 */
package com.branoro.bean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.model.VideoState;
import com.branoro.type.VideoStateType;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferListener;
import im.transfer.TransferRequest;
import com.branoro.transfer.TransferStateInfo;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.event.LmChatEvent;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementLuckyMoney;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.ElementMissionCard;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.sticker.model.Sticker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Collection;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import im.transfer.FileMessageHelper;
import im.transfer.ImMessageFilePaths;
import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the chat's messages: text and cards go straight to the IM server, files, images, video
 * and audio are uploaded first and sent once the upload has given them their file key.
 */
public class ChatBean {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ChatBean instance;

    public static ChatBean getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ChatBean.class) {
                if (instance == null) {
                    instance = new ChatBean();
                }
            }
        }
        return instance;
    }

    public static void init() {
        // The check lets init be called more than once, since EventBus throws when an already
        // registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
    }

    /** A paid red packet goes into its chat as a red-packet message. */
    @Subscribe
    public void onLuckyMoneyPaid(LmChatEvent event) {
        // The event's fields are copied onto the element, and the element is serialised with Gson
        // as the message body.
        ElementLuckyMoney element = new ElementLuckyMoney();
        element.setRid(event.getRid());
        element.setLmType(event.getLmType());
        element.setSendId(event.getSendId());
        element.setReceiveId(event.getReceiveId());
        element.setMessage(event.getMessage());
        element.setSendRecordId(event.getSendRecordId());
        element.setBubbleUrl(event.getBubbleUrl());
        element.setCoverUrl(event.getCoverUrl());
        element.setReveiveIds(event.getReveiveIds());
        // The event's receiveId serves as the chat sid and as the key for the cross-domain appkey
        // lookup; the message itself goes to receiveUid.
        String sid = event.getReceiveId();
        send(builder(sid, event.getReceiveUid(), ChatSessionManager.getInstance().getCrossDomainAppkey(sid), MessageType.SubType.MESSAGE_CHAT_RED_PACKET)
                .body(new Gson().toJson(element)).build()).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    /** An opened red packet tells its sender, in the chat it was opened in, who opened it. */
    @Subscribe
    public void onLuckyMoneySplit(LMSplitEvent event) {
        ElementSplitLucyMoney element = new ElementSplitLucyMoney();
        element.setSendToId(event.getSendToId());
        element.setSendToName(event.getSendToName());
        element.setSplitName(event.getSplitName());
        // The sid comes from the event. The tip goes to sendToId within that chat.
        String sid = event.getSid();
        send(builder(sid, event.getSendToId(), ChatSessionManager.getInstance().getCrossDomainAppkey(sid), MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP)
                .body(new Gson().toJson(element)).build()).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public void sendChatMessage(Context context, IMMessage message) {
        // The Boolean result is dropped, and errors are only logged.
        send(message).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public Observable<Boolean> getSendChatMessageObservable(Context context, IMMessage message) {
        // Nothing is sent until the caller subscribes. The Observable emits true only when the
        // sender's result equals Boolean.TRUE; null and false both give false.
        return send(message);
    }

    /** Sends a failed message again; a file that never got its key is uploaded again first. */
    public Observable<Boolean> reSend(Context context, IMMessage message) {
        // Set before choosing a path, so the message object is marked sending on either path.
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
        String path = message.getLocalExtValue("extra_file_path");
        // The message is uploaded again only when it is a file message, its local path is known,
        // and its body still contains the "%taskid_pattern%" text, which the code takes as a file
        // that never got its key. Otherwise the body is sent as it is.
        if (message.isFileType() && !TextUtils.isEmpty(path) && message.getBody() != null && message.getBody().contains("%taskid_pattern%")) {
            return upload(message, path);
        }
        return send(message);
    }

    public Boolean forwardMsg(IMMessage message, boolean isGroup, String id, String appkey) throws Exception {
        // Wraps the message in a one-element list, so results and exceptions are the same as for
        // the collection overload.
        return forwardMsg(Collections.singletonList(message), isGroup, id, appkey);
    }

    /**
     * Sends copies of the messages to a group (id is its sid) or a user (id is the uid).
     */
    public Boolean forwardMsg(Collection<IMMessage> messages, boolean isGroup, String id, String appkey) throws Exception {
        // For a group, id is already the sid. For a user, the sid is looked up from that uid and
        // the signed-in username.
        String sid = isGroup ? id : app.im.managers.ChatSessionManager.getInstance().getChatSid(id, com.drarezo.im.api.MIMClient.getUsername());
        // Starts true and is ANDed with each result, so one false result makes the whole result
        // false. An empty collection returns true.
        boolean sent = true;
        for (IMMessage message : messages) {
            // The message's clone is readdressed, not the message that was passed in.
            IMMessage copy = message.clone();
            // A throwaway message built only for its addressing. Its SId, ToId, Scene, App_key,
            // FId and FName are copied onto the clone.
            IMMessage addressed = MessageBuilder.builder().sid(sid).uid(id).toAppkey(appkey).build();
            copy.setSId(addressed.getSId());
            copy.setToId(addressed.getToId());
            copy.setScene(addressed.getScene());
            copy.setApp_key(addressed.getApp_key());
            copy.setFId(addressed.getFId());
            copy.setFName(addressed.getFName());
            // get blocks until each forward finishes, so this loop should run off the main thread.
            // An exception from get stops the loop and reaches the caller.
            sent &= Boolean.TRUE.equals(MessageSender.getInstance().forwardMsg(copy).get());
        }
        return sent;
    }

    public void chatFile(Context context, String sid, String uid, String path, String appkey) {
        // createFileMessage fills in the file fields from path before upload marks the message as
        // sending and transfers the file.
        IMMessage message = builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_FILE).build();
        FileMessageHelper.createFileMessage(message, path);
        upload(message, path).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public void chatImage(Context context, String sid, String uid, String path, String appkey) {
        // false selects the ordinary image subtype.
        chatImage(context, sid, uid, path, appkey, false);
    }

    public void chatImage(Context context, String sid, String uid, String path, String appkey, boolean nonTrace) {
        chatImageObservable(sid, uid, path, appkey, nonTrace).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public Observable<Boolean> chatImageObservable(Context context, String sid, String uid, String path, String appkey) {
        return chatImageObservable(sid, uid, path, appkey, false);
    }

    public void chatImageList(Context context, String sid, String uid, String appkey, boolean isOrigin, boolean nonTrace, String... paths) {
        // concatMap uploads one image at a time, in array order. Each error is logged and turned
        // into false, so one bad image does not stop the rest.
        Observable.fromArray(paths)
                .concatMap(path -> chatImageObservable(sid, uid, path, appkey, nonTrace)
                        .doOnError(MLog::e).onErrorReturnItem(false))
                .subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public void chatCaptureImage(Activity activity, String path, String sid, String uid, String appkey, boolean nonTrace) {
        chatImage(activity, sid, uid, path, appkey, nonTrace);
    }

    public void chatVideo(Context context, String sid, String uid, String coverPath, String videoPath, long duration, String appkey) {
        chatVideoObservable(context, sid, uid, coverPath, videoPath, duration, appkey).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public Observable<Boolean> chatVideoObservable(Context context, String sid, String uid, String coverPath, String videoPath, long duration, String appkey) {
        // The cover is passed before the video, so it uploads first. The message is sent only
        // after both uploads succeed.
        IMMessage message = builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_VIDEO).build();
        FileMessageHelper.fillVideoMessage(message, videoPath, coverPath, duration);
        return upload(message, coverPath, videoPath);
    }

    public void chatAudioMessage(String sid, String uid, String appkey, String path, long duration) {
        // No recognised text is passed; null goes to fillFileMessage.
        chatAudioMessage(sid, uid, appkey, path, duration, null);
    }

    /** text is what speech recognition made of the recording, sent along with it. */
    public void chatAudioMessage(String sid, String uid, String appkey, String path, long duration, @Nullable String text) {
        IMMessage message = builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_AUDIO).build();
        FileMessageHelper.fillFileMessage(message, path, duration, text);
        upload(message, path).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    public void chatStickerMessage(Context context, String sid, String uid, Sticker sticker, String appkey) {
        // The sticker's JSON becomes the body directly, with no upload.
        sendChatMessage(context, builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_STICKER).body(sticker.toJson()).build());
    }

    public void chatLocationMessage(Context context, String name, String sid, String uid, double latitude, double longitude, String address, String appkey) {
        ElementLocation location = new ElementLocation();
        // Coordinates are stored as strings; for example, 31.2 becomes "31.2".
        location.setLatitude(String.valueOf(latitude));
        location.setLongitude(String.valueOf(longitude));
        location.setDesc(address);
        sendChatMessage(context, builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_LOCATION).body(new Gson().toJson(location)).build());
    }

    public void chatMissionCardMessage(Context context, String name, String sid, String uid, String appkey, ElementMissionCard missionCard, String text) {
        // The card's Gson JSON is the body, and text goes to the builder's push step.
        sendChatMessage(context, builder(sid, uid, appkey, MessageType.SubType.MESSAGE_CHAT_MISSION_CARD).body(new Gson().toJson(missionCard)).push(text).build());
    }

    /**
     * Sends an extended request as the caller built it; the server's reply, or its error reply,
     * reaches the registered ExMessageListeners.
     */
    public void chatExOther(BaseInfo<?> info) {
        // String.valueOf keeps the emitted item non-null even if sendExtendMsg returns null;
        // RxJava 2's fromCallable would turn a null into an error. The item is then dropped.
        Observable.fromCallable(() -> String.valueOf(MessageSender.getInstance().sendExtendMsg(info)))
                .subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    /** The common extended request, which carries no data of its own. */
    public void chatExCommon(Context context) {
        chatExOther(extendInfo("common", null));
    }

    /** The extended file request: its data is the file's description (JSON) as the caller wrote it. */
    public void chatExFile(String path, String fileInfo) {
        // parseString throws JsonSyntaxException for malformed fileInfo, on the caller's thread,
        // before anything is sent.
        chatExOther(extendInfo("file", JsonParser.parseString(fileInfo)));
    }

    /** Extended requests of this build go to sid "ex", the kind as cid. */
    private BaseInfo<JsonElement> extendInfo(String cid, JsonElement data) {
        BaseInfo<JsonElement> info = new BaseInfo<>();
        info.setSid("ex");
        info.setCid(cid);
        info.setData(data);
        return info;
    }

    public void downFile(IMMessage message) {
        // Downloads to the same path that getVideoState checks first.
        Transfer.startTransfer(Transfer.newMessageRequest(message, ImMessageFilePaths.downloadPath(message)).build());
    }

    public void pauseFile(IMMessage message) {
        Transfer.cancelTransfer(message);
    }

    public void cancelUploadFile(IMMessage message) {
        // Cancels by tag, then marks the message failed in memory right away. The save runs on the
        // io scheduler, so the stored state also becomes failed and reSend can pick the message up
        // later.
        Transfer.cancelTransferByTag(message);
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
        Observable.fromCallable(() -> {
            MessageDao.getInstance().createOrUpdate(message);
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), MLog::e);
    }

    /** Whether the video of a message is on the device, downloading, or still to fetch. */
    public Observable<VideoState> getVideoState(IMMessage message) {
        // Checks run in this order: the downloaded copy, then the local file the message was sent
        // from, then an in-progress transfer. There is no subscribeOn, so the file checks run on
        // the subscribing thread.
        return Observable.fromCallable(() -> {
            String path = ImMessageFilePaths.downloadPath(message);
            // The file must exist, and the message must also count as downloaded.
            if (path != null && new File(path).exists() && ImMessageFilePaths.isDownloaded(message)) {
                return new VideoState(VideoStateType.EXIST, path);
            }
            String local = message.getLocalExtValue("extra_file_path");
            if (local != null && new File(local).exists()) {
                return new VideoState(VideoStateType.EXIST, local);
            }
            // Only progress strictly between 0 and 1 counts as downloading. For example, 0.4 is
            // downloading, while 0 or 1 falls through to NO_EXIST.
            if (message.getProcess() > 0 && message.getProcess() < 1) {
                return new VideoState(VideoStateType.DOWNLOAD, path);
            }
            // The path passed here may be null when no download path exists.
            return new VideoState(VideoStateType.NO_EXIST, path);
        });
    }

    private MessageBuilder builder(String sid, String uid, String appkey, MessageType.SubType subType) {
        // Shared start of every message built here. Callers add a body or push text and then call
        // build.
        return MessageBuilder.builder().sid(sid).uid(uid).toAppkey(appkey).subType(subType);
    }

    private Observable<Boolean> chatImageObservable(String sid, String uid, String path, String appkey, boolean nonTrace) {
        // nonTrace picks the non-trace image subtype. Filling and upload are the same for both
        // subtypes.
        IMMessage message = builder(sid, uid, appkey, nonTrace ? MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE : MessageType.SubType.MESSAGE_CHAT_IMAGE).build();
        FileMessageHelper.fillImageMessage(message, path);
        return upload(message, path);
    }

    private Observable<Boolean> send(IMMessage message) {
        // get blocks an io thread until the sender's result arrives.
        return Observable.fromCallable(() -> Boolean.TRUE.equals(MessageSender.getInstance().sendMsg(message).get()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Shows the message at once as sending, uploads its files one after the other and sends it
     * when the last upload has filled in its file key. A failed upload marks it failed.
     */
    private Observable<Boolean> upload(IMMessage message, String... paths) {
        // Runs once per subscription. Nothing is prepared or uploaded before subscription, and
        // subscribing twice repeats the whole sequence.
        return Observable.<Boolean>create(emitter -> {
            message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
            // prepareSendMsg is given the sending message and awaited before the first transfer
            // starts, so the message exists before any upload callback can change it.
            MessageSender.getInstance().prepareSendMsg(message, true).get();
            // The lambda returns once the first transfer has started. The emitter is finished
            // later, from the transfer callbacks.
            uploadNext(message, paths, 0, new TransferResult() {
                @Override
                public void done() throws Exception {
                    // Runs after the last file's onSuccess has saved its transfer state. If this
                    // throws, uploadNext's catch routes the error to failed.
                    emitter.onNext(Boolean.TRUE.equals(MessageSender.getInstance().sendMsg(message).get()));
                    emitter.onComplete();
                }

                @Override
                public void failed(@Nullable Throwable throwable) {
                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                    try {
                        // A save error is only logged, so the upload error below is still emitted.
                        MessageDao.getInstance().createOrUpdate(message);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    // tryOnError drops an error that arrives after the stream has ended or been
                    // disposed, instead of passing it to RxJavaPlugins. A cancel gives no
                    // throwable and becomes an IOException.
                    emitter.tryOnError(throwable != null ? throwable : new IOException("upload failed"));
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    private void uploadNext(IMMessage message, String[] paths, int index, TransferResult result) {
        // Reached when there are no more paths: index 2 of a cover-and-video pair, or index 0 of
        // an empty array. The message is then sent.
        if (index >= paths.length) {
            try {
                result.done();
            } catch (Exception e) {
                result.failed(e);
            }
            return;
        }
        // One request per path, all for the same message. The next request starts only from this
        // one's onSuccess, so the files upload strictly one after another.
        TransferRequest request = Transfer.newRequestForFile(paths[index], message).setTransferListener(new TransferListener() {
            @Override
            public void onStart(@NonNull TransferRequest request, @Nullable TransferStateInfo state) {
            }

            @Override
            public void onCancel(@NonNull TransferRequest request) {
                // A cancelled transfer counts as a failure with no cause.
                result.failed(null);
            }

            @Override
            public void onFail(@NonNull TransferRequest request, @Nullable Throwable throwable) {
                result.failed(throwable);
            }

            @Override
            public void onProcess(@NonNull TransferRequest request, @Nullable TransferStateInfo state) {
            }

            @Override
            public void onSuccess(@NonNull TransferRequest request, @Nullable TransferStateInfo state) {
                // Records this transfer's state on the message before moving to the next path or
                // to done.
                Transfer.saveTransferState(message, request, state);
                uploadNext(message, paths, index + 1, result);
            }
        }).build();
        Transfer.startTransfer(request);
    }

    /**
     * Ends one upload chain: done runs once after all files succeed, and failed runs on the first
     * failure.
     */
    private interface TransferResult {
        void done() throws Exception;

        void failed(@Nullable Throwable throwable);
    }
}
