package com.drarezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarezo.mam.MamSdk;

import app.lifecycle.AppStateProvider;

import stubs.rest.MamHandler;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppUpdateTaskTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The main screen's update check keeps the MAM stand-in's latest release in MamSdk. */
    @Test
    public void mainScreenFetchesLatestRelease() throws Exception {
        // The release is published before login, so that it is already available when the main
        // screen checks for an update.
        MamHandler.publishRelease("1.0", "http://127.0.0.1/app.apk", "First release", false);
        // the storage permission the screenshot watcher asks for before the update check, as granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.loginAs("alice", "Test1234");
        // The null check is needed because appVersion stays null until the update check completes.
        assertTrue(AppDriver.await(() -> MamSdk.appVersion() != null && "1.0".equals(MamSdk.appVersion().getVersion())));
    }

    /** With a newer release published, the start asks for privacy consent and, once agreed, still prompts the update. */
    @Test
    public void newerReleaseIsPromptedAfterPrivacyConsent() throws Exception {
        MamHandler.publishRelease("7.0", "http://127.0.0.1/app.apk", "Newer release", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentManager fragments = ((FragmentActivity) AppDriver.loginAs("carol", "Test1234")).getSupportFragmentManager();
        DialogFragment[] privacy = new DialogFragment[1];
        // Both the fragment and its dialog are required, because the fragment can be found before
        // its dialog has been created.
        assertTrue(AppDriver.await(() -> (privacy[0] = (DialogFragment) fragments.findFragmentByTag("PrivacyDialog")) != null && privacy[0].getDialog() != null));
        ((AlertDialog) privacy[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update dialog is a child fragment of AppUpdateFragment, so it is looked up in that
        // fragment's child manager; either one may still be absent while await polls.
        assertTrue(AppDriver.await(() -> {
            Fragment update = fragments.findFragmentByTag("AppUpdateFragment");
            DialogFragment dialog = update == null ? null : (DialogFragment) update.getChildFragmentManager().findFragmentByTag("UpdateDialogFragment");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        }));
    }

    /** A downloaded update opens the installer from the application, with no screen to start it from. */
    @Test
    public void downloadedUpdateOpensInstaller() throws Exception {
        // The application itself is cast to AppStateProvider, so install runs without any
        // activity.
        AppStateProvider app = (AppStateProvider) RuntimeEnvironment.getApplication();
        new AppUpdateCallback(app, "/data/app.apk").install();
        // getNextStartedActivity returns the intent that was started from the application.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The action is the package name followed by ".app.install"; for a package "a.b" that
        // gives "a.b.app.install".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".app.install", installer.getAction());
        assertEquals("/data/app.apk", installer.getStringExtra(AppUpdateKt.EXTRA_PATH));
    }
}
