/*
 * Shares one cloud-disk entry, read from the "skyDriveStr" extra, with the chosen users, groups or
 * sessions. handleResult passes the whole selected set and handleSingleSelect passes a single
 * item; both go through forwardMessages. forwardMessages builds one cloud-disk IMMessage and shows
 * a confirmation dialog with the recipients, a preview and a text box. On OK, forward sends the
 * message to each recipient off the main thread, adds any typed text as a second message, then
 * shows a success tip and finishes the activity with RESULT_OK.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * 网盘分享
 */
public class NetDiskShareHandler extends SelectHandler {

    public NetDiskShareHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    /**
     * With null extras it returns before building anything, so no dialog appears and nothing is
     * sent. Otherwise the single message built here is the one later passed to forward for every
     * recipient.
     */
    private void forwardMessages(@NonNull Set<SelectedItem> selectedItems, @Nullable Bundle extras) {
        if (extras == null) {
            return;
        }


        // A missing extra gives null here, and that null becomes the message body unchanged.
        String skyDriveStr = extras.getString("skyDriveStr");
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK)
                .body(skyDriveStr)
                .build();

        View view = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);
        int size = selectedItems.size();
        TextView title = view.findViewById(com.drarezo.contacts.R.id.title);
        // With 3 recipients the count format string is used with 3; with 1 (or 0) the plain "send
        // to" string is used.
        if (size > 1) {
            title.setText(context().getString(R.string.p_contacts_send_msg_to_format, size));
        } else {
            title.setText(context().getString(R.string.p_contacts_send_msg_to));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        // Several recipients are listed in one horizontal row; a single recipient is laid out
        // vertically.
        layoutManager.setOrientation(size > 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);

        RecyclerView recyclerView = view.findViewById(R.id.selected_list);
        recyclerView.setLayoutManager(layoutManager);
        SelectedAdapter adapter = new SelectedAdapter(selectedItems, 5);
        adapter.showFileTransfer(env().supportFileTransfer());
        recyclerView.setAdapter(adapter);

        // The 8dp left and right padding is only added in the horizontal, multi-recipient layout.
        if (size > 1) {
            int px2dp = SizeUtils.dp2px(context(), 8f);
            recyclerView.setPadding(px2dp, 0, px2dp, 0);
        }

        FrameLayout content = view.findViewById(com.drarezo.contacts.R.id.content);
        TextView sendMessageTextView = new TextView(context());
        Emojix.wrapView(sendMessageTextView);
        sendMessageTextView.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
        // The preview is the same common text that forward later uses as push text, cut to two
        // lines with an end ellipsis.
        sendMessageTextView.setText(ChatMessageHelper.getCommonText(context(), message));
        sendMessageTextView.setMaxLines(2);
        sendMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        StringUtils.setTextViewSpannableEllipsizeEnd(sendMessageTextView);

        content.addView(sendMessageTextView);
        EditText input = view.findViewById(R.id.input);
        // The input text is read when OK is clicked, not when the dialog is built. Cancel clears
        // the selection only in single-select mode, so a multi-select pick survives a cancel.
        AlertDialog dialog = new AlertDialog.Builder(context())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialog1, which) -> forward(message, selectedItems, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
                    if (!env().isMultiple()) {
                        env().clearSelected();
                    }
                }).create();
        // This listener is set after create() because it needs the dialog. Tapping a recipient
        // closes the dialog without sending and shows the selection again through
        // env().showSelected().
        adapter.setOnItemClickListener((adapter1, item) -> {
            dialog.dismiss();
            env().showSelected();
        });
        dialog.show();
    }

    /**
     * fromIterable emits the recipients one at a time, so doOnNext runs sequentially on the
     * AppUtil.appPool() scheduler. The one shared message is changed in place for each recipient
     * before it is sent. Results move back to the main thread through observeOn before the tips.
     * The empty subscribe consumers are there because doOnComplete and doOnError do the real work.
     * The stream is bound to the activity lifecycle.
     */
    public void forward(IMMessage message, Collection<SelectedItem> items, String reason) {
        Collection<IMMessage> imMessages = new ArrayList<>();
        imMessages.add(message);
        Observable.fromIterable(items)
                .subscribeOn(AppUtil.appPool())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> context().showLoading())
                .doOnNext((selectedItem) -> {
                    String sid;
                    String sidName;
                    Collection<IMMessage> forwardMessages = imMessages;
                    // A recipient counts as a group if it is a GroupSelectedItem, or a
                    // SessionSelectedItem whose session reports isGroup().
                    boolean isGroup = selectedItem instanceof GroupSelectedItem ||
                            (selectedItem instanceof SessionSelectedItem && ((SessionSelectedItem) selectedItem).isGroup());
                    // Users are addressed by avatarKey() and groups by uniqueKey() and team name.
                    // Sessions use the session sid and name for groups, and the user fields
                    // otherwise. Any other item type falls back to uniqueKey() and name().
                    if (selectedItem instanceof UserSelectedItem) {
                        sid = selectedItem.avatarKey().toString();
                        sidName = selectedItem.name();
                    } else if (selectedItem instanceof GroupSelectedItem) {
                        sid = selectedItem.uniqueKey();
                        sidName = ((GroupSelectedItem) selectedItem).getTeamInfo().getName();
                    } else if (selectedItem instanceof SessionSelectedItem) {
                        sid = isGroup ? ((SessionSelectedItem) selectedItem).getSession().getSid() : selectedItem.avatarKey().toString();
                        sidName = isGroup ? ((SessionSelectedItem) selectedItem).getSession().getName() : selectedItem.name();
                    } else {
                        sid = selectedItem.uniqueKey();
                        sidName = selectedItem.name();
                    }
                    // The current user's last name goes into every push payload as the sender
                    // part.
                    String lastName = ConnectApplication.getInstance().getLastName();
                    for (IMMessage message1 : forwardMessages) {
                        // This runs once per recipient on the same message object. setPush then
                        // overwrites the push target from the previous recipient, so each
                        // forwardMsg call sees the current recipient's name and group flag.
                        ChatMessageHelper.transferMergeMsg(message1);
                        message1.setPush(sidName, ChatMessageHelper.getCommonText(context(), message1), lastName, isGroup);
                    }

                    // The list is copied before the typed text is appended, so the shared
                    // imMessages list never grows. Each recipient therefore gets exactly the
                    // cloud-disk message plus its own text message, with both sid and uid set to
                    // that recipient's sid.
                    if (!TextUtils.isEmpty(reason)) {
                        forwardMessages = new ArrayList<>(forwardMessages);
                        IMMessage subMessage = MessageBuilder.builder().sid(sid)
                                .uid(sid)
                                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                                .body(reason)
                                .build();
                        subMessage.setPush(sidName, reason, lastName, isGroup);
                        forwardMessages.add(subMessage);
                    }
                    ChatBean.getInstance().forwardMsg(forwardMessages,
                            isGroup, sid, selectedItem.appkey());
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Shown only after every recipient has been sent to.
                    context().showTips(McTipsDialog.ICON_SUCCESS, context().getString(R.string.p_contacts_forward_success));
                    // Finishing is posted 500 ms later, which leaves the success tip on screen
                    // before the activity closes with RESULT_OK.
                    new Handler().postDelayed(() -> {
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }, 500);
                })
                .doOnError(throwable -> {
                    // An exception at any recipient ends the stream. Recipients already processed
                    // have been sent, later ones are skipped, and the activity stays open.
                    context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.p_contacts_forward_failed));
                    MLog.e(throwable);
                })
                .compose(context().bindToLifecycle())
                .subscribe(selectedItem -> {
                }, throwable -> {
                });
    }

    @Override
    public void handleResult(Bundle extras) {
        // Uses the environment's full selected set, so all chosen recipients share one
        // confirmation dialog.
        Set<SelectedItem> selectedItems = env().getSelectedItemSet();
        forwardMessages(selectedItems, extras);

    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent data) {
        // If the intent carries no extras, forwardMessages returns and nothing happens.
        forwardMessages(Collections.singleton(selectedItem), data.getExtras());
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean showRecentGroup() {
        // Overrides the base default of false, so recent groups are offered as share targets.
        return true;
    }
}
