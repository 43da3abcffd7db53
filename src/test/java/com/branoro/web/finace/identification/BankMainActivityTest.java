package com.branoro.web.finace.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.branoro.common.sdk.util.URL;
import com.drarezo.start.AppDriver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import dalravex.bankcard.BankManager;

/** J53: the bank card screen, opened as MideaFinancePlugin opens it, saves the card the scanner reads. */
@RunWith(RobolectricTestRunner.class)
public class BankMainActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void recognisedCardIsSavedForThePlugin() throws Exception {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.branoro.mmp2", "com.branoro.web.finace.identification.BankMainActivity"));
        ActivityController<BankMainActivity> controller = Robolectric.buildActivity(BankMainActivity.class, intent).setup();

        BankManager.f().cardInView("4111 1111 1111 1112");
        BankManager.f().cardInView("4111 1111 1111 1111");
        while (!controller.get().isFinishing()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(URL.CACHE_PATH, "EXBankCardInfo").toPath())));
        assertEquals("4111 1111 1111 1111", saved.getString("Numbers"));
        assertEquals("VISA", saved.getString("CardName"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(controller.get()).getResultCode());
    }
}
