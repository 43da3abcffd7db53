package com.drarezo.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branoro.activity.ScanLoginActivity;
import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.rest.MasHandler;

@RunWith(RobolectricTestRunner.class)
public class MideaScanCallbackTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Scanning the PC's login code and confirming logs the PC in as the scanning user. */
    @Test
    public void scanLoginConfirmsPcLogin() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String uuid = MasHandler.createQrcode();
        new MideaScanCallback(main).onAnalyzeText("{\"target\":\"com.branoro.msd.taskScanLogin\",\"action\":\"scan_login\",\"param\":{\"uuid\":\"" + uuid + "\"}}");
        Activity confirm = AppDriver.followNext(main);
        assertEquals(ScanLoginActivity.class, confirm.getClass());
        AppDriver.await(() -> "scanned".equals(MasHandler.stateOf(uuid)));
        confirm.findViewById(R.id.btn_mas_scan_login).performClick();
        AppDriver.await(() -> !"scanned".equals(MasHandler.stateOf(uuid)));
        assertEquals("logged-in:alice", MasHandler.stateOf(uuid));
    }

    /** Plain text scanned for a web page goes back to the page as the scan result. */
    @Test
    public void plainTextScannedForAPageIsReturned() {
        // No login is used here: a bare Activity with EXTRA_FROM set to FROM_TYPE_H5 is what the
        // callback answers with a result.
        Activity scan = Robolectric.buildActivity(Activity.class, new Intent()
                .putExtra(MideaScanCallback.EXTRA_FROM, MideaScanCallback.FROM_TYPE_H5)).setup().get();
        new MideaScanCallback(scan).onAnalyzeText("hello world");
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("hello world", shadowOf(scan).getResultIntent().getStringExtra(MideaScanCallback.EXTRA_SCAN_RESULT));
    }
}
