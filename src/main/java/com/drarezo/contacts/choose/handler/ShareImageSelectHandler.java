/*
 * Shares a QR-code image, with an optional text note, with a chosen contact, group or session.
 * sendMsg derives the chat sid and peer id, then builds a confirmation dialog. The dialog shows
 * the target in a one-item list, a Glide-loaded preview of the image and a text input. Pressing
 * send uploads the image through an Rx chain subscribed on the io scheduler, sends the note as a
 * plain chat message once the image step emits, and reports the outcome on the main thread.
 * Success sets RESULT_OK and closes the screen after 500 ms. Multi-select opens one such dialog
 * for each selected item.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;

import app.im.managers.ChatSessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Set;
import com.drarezo.widget.dialog.McTipsDialog;

public class ShareImageSelectHandler extends SelectHandler {
    /**
     * Extra key whose String value is the image location passed both to Glide for the preview and
     * to chatImageObservable for sending; when it is empty, pressing send does nothing.
     */
    public static final String QR_CODE_PATH_EXTRA = "qrCodePath";

    public ShareImageSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    private void sendMsg(SelectedItem item, Bundle extras) {
        // Null when the extra is absent; the preview then has nothing to load and the send button
        // does nothing.
        final String qrCodePath = extras.getString(QR_CODE_PATH_EXTRA);

        String sidResult;
        String uidResult;

        // Group chats use the group id; single chats derive the sid from both user ids
        if (item instanceof GroupSelectedItem || (item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup())) {
            sidResult = item.uniqueKey();
            uidResult = sidResult;
        } else if (item instanceof UserSelectedItem || (item instanceof SessionSelectedItem && item.avatarKey() instanceof String)) {
            SidManager sidManager = ChatSessionManager.getInstance();
            sidResult = sidManager.getChatSid(item.avatarKey().toString(), MucSdk.uid());
            sidResult = sidManager.createUniqueSid(sidResult, MIMClient.getAppKey(), item.appkey());
            uidResult = item.avatarKey().toString();
        } else {
            // Other session items return before any dialog is built.
            return;
        }
        final String sid = sidResult;
        final String uid = uidResult;

        View layout = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);
        TextView title = layout.findViewById(com.drarezo.contacts.R.id.title);
        title.setText(context().getString(R.string.p_contacts_send_msg_to));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        RecyclerView selectedList = layout.findViewById(R.id.selected_list);
        selectedList.setLayoutManager(layoutManager);
        // A singleton set, so the adapter lists exactly this one target even when handleResult
        // loops over several items.
        final Set<SelectedItem> itemSet = Collections.singleton(item);
        SelectedAdapter adapter = new SelectedAdapter(itemSet);
        adapter.showFileTransfer(env().supportFileTransfer());
        selectedList.setAdapter(adapter);
        FrameLayout contentLayout = layout.findViewById(com.drarezo.contacts.R.id.content);

        ImageView imageView = new ImageView(context());
        GlideApp.with(imageView).load(qrCodePath).placeholder(GlideUtil.getImagePlaceholderDrawable(context()))
                .error(GlideUtil.getImageErrorDrawable(context())).into(imageView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Setting gravity after setLayoutParams still takes effect because lp is the same object
        // and the view is added to the layout only afterwards.
        lp.gravity = Gravity.CENTER;
        contentLayout.addView(imageView);

        // The text is read when the send button is pressed, not now, so whatever the user typed by
        // then is sent.
        EditText editText = layout.findViewById(R.id.input);

        AlertDialog chooseDialog = new AlertDialog.Builder(context()).setView(layout)
                .setPositiveButton(context().getString(R.string.send), (dialog, which) -> {
                    // Without an image path the dialog simply closes and no note is sent either.
                    if (!TextUtils.isEmpty(qrCodePath)) {
                        ChatBean.getInstance().chatImageObservable(context(), sid, uid, qrCodePath, item.appkey())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> context().showLoading())
                                .doOnNext(aBoolean -> {
                                    if (editText.getText().length() > 0) {
                                        MessageBuilder.builder()
                                                .sid(sid).uid(uid)
                                                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                                                .body(editText.getText().toString())
                                                .atIds(null)
                                                .atAppkeys(null)
                                                .toAppkey(item.appkey())
                                                .buildAndSend();
                                    }
                                })
                                .compose(context().bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new McObserver<Boolean>(context()) {
                                    @Override
                                    public void report(Context context, Throwable throwable) {

                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        MLog.e(e);
                                        ShareImageSelectHandler.this.context().showTips(McTipsDialog.ICON_FAIL, ShareImageSelectHandler.this.context().getString(R.string.p_contacts_share_failed));
                                        // RESULT_CANCELED is recorded but the screen stays open,
                                        // so the user can pick again.
                                        ShareImageSelectHandler.this.context().setResult(Activity.RESULT_CANCELED);
                                    }

                                    @Override
                                    public void onFinal() {
                                        if (!ShareImageSelectHandler.this.context().isFinishing()) {
                                            ShareImageSelectHandler.this.context().hideTipsDialog();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Boolean aBoolean) throws Exception {
                                        ShareImageSelectHandler.this.context().showTips(McTipsDialog.ICON_SUCCESS, ShareImageSelectHandler.this.context().getString(R.string.p_contacts_share_success));
                                        ShareImageSelectHandler.this.context().setResult(Activity.RESULT_OK);
                                        // new Handler() binds to the current looper, which is the
                                        // main one here because of observeOn; the 500 ms delay
                                        // keeps the success tip visible before closing.
                                        new Handler().postDelayed(() -> ShareImageSelectHandler.this.context().finish(), 500);
                                    }
                                });

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Tapping the target in the list abandons this dialog and opens the selected-items view
        // instead.
        adapter.setOnItemClickListener((holder, item1) -> {
            chooseDialog.dismiss();
            env().showSelected();
        });
        chooseDialog.show();
    }

    @Override
    public void handleResult(Bundle bundle) {
        // Opens one dialog per selected item, each with its own send button, so every item is
        // confirmed and sent on its own.
        for (SelectedItem item : env().getSelectedItemSet()) {
            sendMsg(item, bundle);
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent sourceIntent) {
        sendMsg(item, sourceIntent.getExtras());
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_share_item);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean showRecentGroup() {
        return true;
    }
}
