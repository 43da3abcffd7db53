/*
 * Tests around the chat with the user's own PC, with alice granted MY_PC before any test runs. The
 * first test stores a message in the file transfer session through MessageDao, opens MyPcActivity,
 * confirms its clear dialog and waits for the count to reach zero. The second unchecks the alert
 * option on MuteAlertsActivity and waits for ConfigStore to report alerts muted. The third follows
 * the contacts tab's file transfer entry into V5ChatActivity and checks which session it opens.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.SidType;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.SettingOptionView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.im.managers.ChatSessionManager;
import app.im.managers.ConfigStore;
import app.im.managers.MessageDao;
import stubs.rest.AccessHandler;

@RunWith(RobolectricTestRunner.class)
public class MyPcActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once before any test of the class. The grant on the next line is made after this
        // call, so every test in the class starts with it in place.
        AppDriver.startStandIns();
        // the server grants alice the my-PC feature from her first login on
        AccessHandler.grant("alice", "MY_PC");
    }

    /** The chat with my PC is cleared on this device once confirmed. */
    @Test
    public void clearsTheChatWithMyPc() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getFileTransferSid();
        IMMessage text = new IMMessage();
        text.generateLocalMid();
        text.setSId(sid);
        text.setBody("to my pc");
        MessageDao.getInstance().createOrUpdate(text);
        Activity pc = Robolectric.buildActivity(MyPcActivity.class,
                new Intent(main, MyPcActivity.class).putExtra("uid", "alice").putExtra("sid", sid)).setup().get();
        pc.findViewById(R.id.clear).performClick();
        // The result of this wait is not asserted. If no AlertDialog appears, the cast on the next
        // line fails instead.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryCount(sid) == 0));
    }

    /** While the PC is online, switching alerts off on the phone mutes them. */
    @Test
    public void switchingAlertsOffMutesThem() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity mute = Robolectric.buildActivity(MuteAlertsActivity.class, new Intent(main, MuteAlertsActivity.class)).setup().get();
        ((SettingOptionView) mute.findViewById(R.id.option_mute_alerts)).setChecked(false);
        assertTrue(AppDriver.await(() -> ConfigStore.getInstance().isMuteAlerts()));
    }

    /** The contacts tab's file transfer entry opens the chat with my PC, not a group. */
    @Test
    public void fileTransferEntryOpensMyPcChat() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.findViewById(R.id.tab_contacts).performClick();
        // The entry is looked up again on every poll, because it may not exist until the contacts
        // tab has been built.
        assertTrue(AppDriver.await(() -> main.findViewById(R.id.file_tran_layout) != null && main.findViewById(R.id.file_tran_layout).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.file_tran_layout).performClick();
        Activity chat = AppDriver.followNext(main);
        assertTrue(chat instanceof V5ChatActivity);
        String sid = chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID);
        assertEquals(ChatSessionManager.getInstance().getFileTransferSid(), sid);
        // The sid must be both the file transfer sid and of type FILE_TRANSFER, which rules out a
        // group session.
        assertEquals(SidType.FILE_TRANSFER, ChatSessionManager.getInstance().getType(sid));
    }
}
