/*
 * A chat popup-menu action that saves a long-pressed sticker or image message into the user's
 * custom sticker collection. The constructor subscribes to the repository's custom sticker list so
 * that suit can hide the entry for stickers that are already saved. action builds an add request
 * either from the sticker id or from the image's transfer protocol, file key and size. It runs
 * that request on an io thread, shows a loading state, and then shows a success or failure tip.
 * The cached list is filled only when the context is a LifecycleOwner; otherwise suit lets every
 * sticker message through.
 */
package com.drarezo.im.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.base.BaseActivity;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.model.Sticker;
import com.branoro.mmp2.R;
import com.branoro.transfer.TransferProtocol;

import app.eventbus.analytics.AnalyticsTracker;
import im.transfer.TransferExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * 添加到我的表情
 */
public class AddStickerAction extends ChatPopupMenuHelper.BaseAction {
    /**
     * Latest custom sticker list pushed by the repository, with each emission replacing it
     * wholesale. It stays null until the first emission, and the constructor never fills it when
     * the context is not a LifecycleOwner.
     */
    public List<Sticker> stickers = null;

    public AddStickerAction(Context context) {
        super(context);
        // Only a LifecycleOwner context can scope the observation, so any other context leaves the
        // cache unset.
        if (context instanceof LifecycleOwner) {
            StickerRepository.Companion.getInstance(context).observeCustomStickers().observe((LifecycleOwner) context, stickers1 -> this.stickers = stickers1);
        }
    }

    /**
     * Picks the add call by message subtype and shows the outcome to the user through the
     * activity's loading and tips dialogs.
     */
    @Override
    public void action(@NonNull BaseActivity<?> activity, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv chatEnv, @NonNull IMMessage message, int position) {
        AnalyticsTracker.track("message_click_messageOptions_addSticker", null);
        // Stays null for any subtype other than sticker or image; in that case nothing is sent and
        // no dialog appears.
        Observable<Result<Sticker>> resultObservable = null;
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
            // The parsed sticker is cached as a tag on the message under R.id.sticker_image. The
            // JSON body is therefore parsed only on the first tap, and later taps reuse the tag.
            Sticker sticker = (Sticker) message.getTag(R.id.sticker_image);
            if (sticker == null) {
                sticker = Sticker.parseFromJson(message.getBody());
                message.setTag(R.id.sticker_image, sticker);
            }
            // Stickers are added by their existing id, while images are added by protocol name,
            // file key, width and height.
            resultObservable = StickerCore.getInstance().addCustomEmoticon(sticker.getId());
        } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            // The file key and the dimensions for an image come from the message's file element.
            IMElementFile imElementFile = ImMessageFileHelper.elementFile(message);
            TransferProtocol transferProtocol = TransferExtensionsKt.getTransferProtocol(message);
            resultObservable = StickerCore.getInstance().addCustomEmoticon(transferProtocol.getProtocolName(), imElementFile.fileKey, imElementFile.getWidth(), imElementFile.getHeight());
        }
        if (resultObservable != null) {
            // Binding to the activity lifecycle ends the request with the screen. The loading
            // dialog shows on the subscribing (main) thread, below subscribeOn, and results arrive
            // on the main thread, where the tips dialog is touched.
            resultObservable
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> activity.showLoading())
                    .compose(activity.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<Result<Sticker>>(activity) {
                        // Non-HTTP failures are logged and shown as a fail tip. An McHttpException
                        // only closes the tips dialog, and it is the one case for which showToast
                        // below returns true.
                        @Override
                        public void onFailed(Throwable e) {
                            if (!(e instanceof McHttpException)) {
                                MLog.e("addCustomEmoticon error:" + e.getMessage());
                                activity.showTips(McTipsDialog.ICON_FAIL, activity.getString(R.string.sticker_add_failed));
                            } else {
                                activity.hideTipsDialog();
                            }
                        }

                        // Tells McObserver whether to toast the error: only an McHttpException is
                        // toasted, which is the same case onFailed leaves without a fail tip.
                        @Override
                        public boolean showToast(Throwable e) {
                            return e instanceof McHttpException;
                        }

                        // Any emitted result shows the success tip; the Result content is not
                        // inspected here.
                        @Override
                        public void onSuccess(Result<Sticker> result) throws Exception {
                            activity.showTips(McTipsDialog.ICON_SUCCESS, activity.getString(R.string.sticker_add_success));
                        }

                        // Overridden with an empty body, so the base McObserver's own report logic
                        // does not run for this request.
                        @Override
                        public void report(Context context, Throwable e) {
                        }
                    });
        }
    }

    /**
     * Returns the menu entry's title string resource, which also serves as this action's id.
     */
    @Override
    public int id() {
        return R.string.sticker_add_sticker;
    }

    /**
     * Uses the context given to the constructor, not the activity passed to action.
     */
    @Override
    public Drawable getDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_sticker);
    }

    /**
     * Sticker messages qualify unless the parsed sticker is contained in the cached list, a check
     * that uses Sticker equality. Image messages qualify only for the two transfer protocols
     * checked. Every other subtype is excluded.
     */
    @Override
    public boolean suit(ChatEnv chatEnv, IMMessage message, int position) {
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
            // 已在我的表情中则不再显示
            if (stickers != null && stickers.contains(Sticker.parseFromJson(message.getBody()))) {
                return false;
            }
            return true;
        } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            TransferProtocol transferProtocol = TransferExtensionsKt.getTransferProtocol(message);
            return transferProtocol == TransferProtocol.IMFileV5 || transferProtocol == TransferProtocol.MideaOSS;
        }
        return false;
    }
}
