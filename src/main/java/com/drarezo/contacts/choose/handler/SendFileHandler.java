/*
 * Sends one file or image to the chosen contact, group or session after the user confirms in a
 * dialog. sendMsg reads the path from the launch extras into the shared filePath and isImage
 * fields. It then works out the chat sid and peer id, and on confirmation hands the upload to
 * ChatBean and shows a loading state. The message listener registered in the constructor reads the
 * same filePath to match the outgoing message. It shows a failure tip, or on success sets
 * RESULT_OK and finishes the screen after 500 ms. Only single selection sends; multi-select
 * results are ignored.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.bean.ChatBean;
import com.branoro.mmp2.R;

import app.im.managers.ChatSessionManager;

import org.greenrobot.eventbus.EventBus;
import com.drarezo.widget.dialog.McTipsDialog;

public class SendFileHandler extends SelectHandler{
    /**
     * Set by sendMsg when the extras carry "imageFile"; it makes the confirm dialog call chatImage
     * instead of chatFile.
     */
    public boolean isImage = false;
    /**
     * Path of the file being sent, written by sendMsg and read by the listener, which recognises
     * this handler's message by a substring match on its local ext; while it is null, notify shows
     * nothing.
     */
    public String filePath = null;

    public SendFileHandler(@NonNull ChooseEnv env) {
        super(env);
        // This listener hears every IM message until the screen is destroyed. sendFailed and
        // sendSuccess act only when the message's local ext contains the current filePath, so only
        // this handler's upload can set the result and finish.
        MIMClient.registerListener(context().getLifecycle(), new MessageListener() {

            @Override
            public void notify(IMMessage imMessage) {
                // A failed send or upload shows the failure tip only when the message's local ext
                // contains the current filePath.
                if ((imMessage.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_FAILED ||
                        imMessage.getDeliveryStateType() == IMMessage.DeliveryState.FILE_UPLOAD_FAILED)
                        && filePath != null && imMessage.getMsgLocalExt() != null
                        && imMessage.getMsgLocalExt().contains(filePath)) {
                    context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.send_fail));
                }
            }

            @Override
            public void sendFailed(IMMessage imMessage, String s, String s1) {
                try {
                    // A null local ext or a null filePath makes contains throw; the exception is
                    // caught below and only logged, so no tip is shown.
                    if (imMessage.getMsgLocalExt().contains(filePath)) {
                        context().showTips(McTipsDialog.ICON_FAIL, context().getString(R.string.send_fail));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

            @Override
            public void sendSuccess(IMMessage imMessage) {
                try {
                    if (imMessage.getMsgLocalExt().contains(filePath)) {
                        context().showTips(McTipsDialog.ICON_SUCCESS, context().getString(R.string.mc_tran_success));
                        // RESULT_OK is set before the delayed finish so the caller receives it;
                        // the 500 ms delay leaves the success tip visible before the screen
                        // closes.
                        context().setResult(Activity.RESULT_OK);
                        context().postDelayed(() -> finish(), 500);
                    }

                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });
    }

    /**
     * Unregisters this handler from the default EventBus, then closes the screen; if unregister
     * throws, the exception is logged and finish is not reached.
     */
    private void finish() {
        try {
            EventBus.getDefault().unregister(this);
            context().finish();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void sendMsg(SelectedItem item, Bundle extras){
        if (extras.containsKey("file")){
            filePath = extras.getString("file");
        }
        // Checked after "file", so when both keys are present the image path wins and the message
        // goes out as an image.
        if(extras.containsKey("imageFile")){
            isImage = true;
            filePath = extras.getString("imageFile");
        }
        String itemName = item.name();
        String sidResult;
        String uidResult;

        // Group chats use the group id; single chats derive the sid from both user ids
        if (item instanceof GroupSelectedItem || (item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup())) {
            sidResult = item.uniqueKey();
            uidResult = sidResult;
        } else if (item instanceof UserSelectedItem || (item instanceof SessionSelectedItem && item.avatarKey() instanceof String)) {
            // For single chats avatarKey is the peer's uid; getChatSid combines it with the
            // signed-in uid, and createUniqueSid then scopes that sid with this app's key and the
            // item's app key.
            SidManager sidManager = ChatSessionManager.getInstance();
            sidResult = sidManager.getChatSid(item.avatarKey().toString(), MucSdk.uid());
            sidResult = sidManager.createUniqueSid(sidResult, MIMClient.getAppKey(), item.appkey());
            uidResult = item.avatarKey().toString();
        } else {
            // Session items that are neither groups nor carry a String avatarKey get no dialog,
            // and nothing is sent.
            return;
        }
        // Copied into locals because the dialog lambda needs effectively final values; path is
        // fixed at this moment even if filePath changes later.
        String path = filePath;
        String sid = sidResult;
        String uid = uidResult;
        new AlertDialog.Builder(context()).setMessage(context().getString(R.string.mc_send_to, itemName))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // An empty or null path just closes the dialog, without sending or showing
                    // loading.
                    if (!TextUtils.isEmpty(path)) {

                        if (isImage) {
                            ChatBean.getInstance().chatImage(context(), sid, uid, path, item.appkey());
                        } else {
                            ChatBean.getInstance().chatFile(context(), sid, uid, path, item.appkey());
                        }

                        // Loading is shown once the send call returns; the outcome arrives later
                        // through the message listener.
                        context().showLoading();
                    }

                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();

    }
    @Override
    public void handleSingleSelect(SelectedItem item, Intent sourceIntent) {
        sendMsg(item, sourceIntent.getExtras());
    }

    /**
     * Multi-select results are ignored here; sending happens only through handleSingleSelect.
     */
    @Override
    public void handleResult(Bundle bundle) {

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
