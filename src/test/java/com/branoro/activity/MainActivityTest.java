package com.branoro.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.branoro.model.VersionInfo;
import com.lannonix.unicorn.RooyeeApplication_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The old generation's main screen, under its own application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooyeeApplication_.class)
public class MainActivityTest {

    /** A forced update prompt stays up when the screen stops (which hides the loading dialog), so the update cannot be skipped. */
    @Test
    public void forcedUpdatePromptStaysWhenScreenStops() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        VersionInfo info = new VersionInfo();
        info.setVersion("99.0");
        info.setForceUpdate(true);
        controller.get().showDownloadDialog(info);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());
    }
}
