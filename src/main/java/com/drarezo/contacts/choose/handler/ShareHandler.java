/*
 * Shares one ShareInfo with each chosen chat. Through chatOf it also tells the other handlers
 * which sid and uid a chosen item maps to. share sends to the items in order on the io scheduler,
 * blocking on each send, and reports once on the main thread.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.share.McShareFragment;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.branoro.model.ShareInfo;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.Collections;

import app.im.managers.ChatSessionManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * Shares the ShareInfo given under SHARE_EXTRA with the chosen chats: a link message, or the
 * image itself for an image share.
 */
public class ShareHandler extends SelectHandler {

    public ShareHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    /**
     * The chat of an item as {sid, uid}: a group by its id, a person by the sid of the two users.
     */
    public static String[] chatOf(SelectedItem item) {
        if (item instanceof GroupSelectedItem || item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup()) {
            // A group session supplies its own sid, and a group item's unique key is its sid;
            // groups use that sid as the uid too.
            String sid = item instanceof SessionSelectedItem ? ((SessionSelectedItem) item).getSession().getSid() : item.uniqueKey();
            return new String[]{sid, sid};
        }
        SidManager sidManager = ChatSessionManager.getInstance();
        String uid = item.avatarKey().toString();
        // A person's chat sid comes from their uid and the current user's uid, and is then
        // combined with this client's app key and the item's appkey.
        String sid = sidManager.createUniqueSid(sidManager.getChatSid(uid, MucSdk.uid()), MIMClient.getAppKey(), item.appkey());
        return new String[]{sid, uid};
    }

    public void send(SelectedItem item, ShareInfo shareInfo) throws Exception {
        String[] chat = chatOf(item);
        // The image path is taken only for an image share with a non-empty imageUrl. Any other
        // ShareInfo, including an image share without a URL, is sent whole as a JSON share
        // message.
        if (shareInfo.actionType == McShareFragment.ACTION_TYPE_SHARE_IMAGE && !TextUtils.isEmpty(shareInfo.imageUrl)) {
            // blockingFirst and the get below wait for the send to finish, so send belongs on a
            // background thread, as share runs it.
            ChatBean.getInstance().chatImageObservable(context(), chat[0], chat[1], shareInfo.imageUrl, item.appkey()).blockingFirst();
        } else {
            MessageBuilder.builder().sid(chat[0]).uid(chat[1]).toAppkey(item.appkey())
                    .subType(MessageType.SubType.MESSAGE_CHAT_SHARE)
                    .body(new Gson().toJson(shareInfo))
                    .buildAndSend().get();
        }
    }

    public void share(Collection<SelectedItem> items) {
        // Read once and sent to every item.
        ShareInfo shareInfo = context().getIntent().getParcelableExtra(ChooseActivity.SHARE_EXTRA);
        Observable.fromIterable(items)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> context().showLoading())
                .doOnNext(item -> send(item, shareInfo))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context().bindToLifecycle())
                .subscribe(sent -> {
                    // Reached only after every item was sent; the chooser finishes 500 ms later.
                    context().showTips(McTipsDialog.ICON_SUCCESS, context().getString(R.string.p_contacts_share_success));
                    context().setResult(Activity.RESULT_OK);
                    context().postDelayed(() -> context().finish(), 500);
                }, e -> {
                    // The first failure stops the remaining sends. Items already sent stay sent,
                    // and the chooser stays open.
                    MLog.e(e);
                    context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.p_contacts_share_failed));
                });
    }

    @Override
    public void handleResult(Bundle extras) {
        share(env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        share(Collections.singleton(selectedItem));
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
