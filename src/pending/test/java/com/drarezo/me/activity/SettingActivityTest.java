package com.drarezo.me.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J42: settings show the cache size; clearing the cache empties it and the size says so. */
    @Test
    public void clearCacheUpdatesSize() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        try (RandomAccessFile cached = new RandomAccessFile(main.getCacheDir() + "/cached", "rw")) {
            cached.setLength(2 << 20);
        }
        main.findViewById(R.id.avatar).performClick();
        main.findViewById(R.id.option_setting).performClick();
        Activity setting = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("2.00MB")));
        setting.findViewById(R.id.clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("0.00M")));
    }
}
