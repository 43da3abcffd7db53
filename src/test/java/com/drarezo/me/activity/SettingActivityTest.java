package com.drarezo.me.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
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
        // the badge wraps the avatar in a container that takes its id
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        main.findViewById(R.id.option_setting).performClick();
        Activity setting = AppDriver.followNext(main);
        // the 2 MiB file and what the app keeps in its cache besides
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).stream().anyMatch(t -> t.matches("2\\.0\\dMB"))));
        setting.findViewById(R.id.clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("0.00M")));
    }
}
