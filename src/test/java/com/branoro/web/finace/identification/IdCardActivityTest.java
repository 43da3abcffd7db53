/*
 * Robolectric test of the ID card flow when the recognition engine refuses to start.
 * IdCardActivity is started by explicit component and starts dalravex.cardrec.CaptureActivity,
 * which Robolectric only records, so the test builds the capture screen itself from that intent.
 * The test confirms the capture screen's alert and idles the main looper. Both screens must then
 * be finishing, and IdCardActivity must have result code RESULT_OK.
 */
package com.branoro.web.finace.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import dalravex.cardrec.CaptureActivity;

/** The ID card screen, opened as MideaFinancePlugin opens it; the OCR engine's licence is refused. */
@RunWith(RobolectricTestRunner.class)
public class IdCardActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void refusedLicenceEndsTheScanWithoutACard() {
        // Phone on silent: the scanning screen loads no beep sound.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.branoro.mmp2", "com.branoro.web.finace.identification.IdCardActivity"));
        ActivityController<IdCardActivity> idCard = Robolectric.buildActivity(IdCardActivity.class, intent).setup();
        // Robolectric records started activities without running them, so the capture screen's
        // intent is taken from the shadow.
        Intent scan = shadowOf(idCard.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // The exact text the capture screen shows is compared, so any change to that message fails
        // this test.
        assertEquals("识别核心初始化失败，请检查授权并重试", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main thread before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(capture.get().isFinishing());
        // The capture screen is paused, stopped and destroyed before IdCardActivity is checked, so
        // its teardown has run by then.
        capture.pause().stop().destroy();

        assertTrue(idCard.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(idCard.get()).getResultCode());
    }
}
