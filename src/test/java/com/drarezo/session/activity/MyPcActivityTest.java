package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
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

@RunWith(RobolectricTestRunner.class)
public class MyPcActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J29: the chat with my PC is cleared on this device once confirmed. */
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
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryCount(sid) == 0));
    }

    /** J29: while the PC is online, switching alerts off on the phone mutes them. */
    @Test
    public void switchingAlertsOffMutesThem() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity mute = Robolectric.buildActivity(MuteAlertsActivity.class, new Intent(main, MuteAlertsActivity.class)).setup().get();
        ((SettingOptionView) mute.findViewById(R.id.option_mute_alerts)).setChecked(false);
        assertTrue(AppDriver.await(() -> ConfigStore.getInstance().isMuteAlerts()));
    }
}
