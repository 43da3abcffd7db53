/*
 * Forwards a set of messages to each chosen chat after the user confirms in a dialog. Both the
 * multi-select result and a single tap end in forward, which sends on the io scheduler and reports
 * on the main thread.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.branoro.bean.ChatBean;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * Forwards the messages given under MESSAGES_EXTRA to the chosen chats after a confirmation.
 */
public class ForwardHandler extends SelectHandler {

    public ForwardHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    public void forward(Collection<SelectedItem> items) {
        // The intent must carry a collection of IMMessage under MESSAGES_EXTRA; it is copied once,
        // before the dialog opens.
        List<IMMessage> messages = new ArrayList<>((Collection<IMMessage>) context().getIntent().getSerializableExtra(ChooseActivity.MESSAGES_EXTRA));
        // Nothing is sent until OK is pressed; cancel only closes the dialog.
        new AlertDialog.Builder(context())
                .setMessage(context().getString(R.string.p_contacts_send_msg_to))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Observable.fromIterable(items)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(item -> {
                            // Group items and group sessions count as groups; sessions with one
                            // person do not.
                            boolean isGroup = item instanceof GroupSelectedItem || item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup();
                            // A group is addressed by its chat sid, and a person by the avatar key
                            // as a string, which chatOf also uses as the uid.
                            ChatBean.getInstance().forwardMsg(messages, isGroup, isGroup ? ShareHandler.chatOf(item)[0] : item.avatarKey().toString(), item.appkey());
                        })
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(context().bindToLifecycle())
                        .subscribe(sent -> {
                            // Because of toList this runs only after every item was sent; the
                            // chooser finishes 500 ms after the tip is shown.
                            context().showTips(McTipsDialog.ICON_SUCCESS, context().getString(R.string.p_contacts_forward_success));
                            context().setResult(Activity.RESULT_OK);
                            context().postDelayed(() -> context().finish(), 500);
                        }, e -> {
                            // The first failing item ends the chain, so later items are not sent,
                            // and the chooser stays open.
                            MLog.e(e);
                            context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.p_contacts_forward_failed));
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void handleResult(Bundle extras) {
        forward(env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        forward(Collections.singleton(selectedItem));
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
