package com.drarezo.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.advert.result.AdvertData;
import com.google.gson.JsonObject;

import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.LogoutDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.eventbus.HttpClients;
import app.im.managers.MessageDao;
import stubs.rest.AdCenterHandler;
import stubs.rest.MamHandler;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** An advert whose auto-close countdown ends while the app is in the background closes, and stays read (named to run first, before any release is published). */
    @Test
    public void advertCountdownEndingInBackgroundCloses() throws Exception {
        AdCenterHandler.publishAdvert("Short offer", AdvertData.TYPE_IMAGE, "http://127.0.0.1/ad.png", 1, null);
        FragmentManager fragments = ((FragmentActivity) AppDriver.loginAs("alice", "Test1234")).getSupportFragmentManager();
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag("AdvertDialogFragment") != null));
        AppDriver.toBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag("AdvertDialogFragment") == null
                && HttpClients.getClient().viewAdvert().blockingFirst().getData().isEmpty()));
    }

    /** After login the main screen shows the tabs of the menu p_main_home_tabs. */
    @Test
    public void loginShowsHomeTabs() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("Messages") && texts.contains("Contacts") && texts.contains("Workplace"));
    }

    /** A second logout prompt (a second expired session) while the first is still up leaves a prompt on the main screen. */
    @Test
    public void logoutPromptShownTwiceStaysUp() throws Exception {
        FragmentManager fragments = ((FragmentActivity) AppDriver.loginAs("alice", "Test1234")).getSupportFragmentManager();
        LogoutDialog.showDialog(fragments, "Login expired", false);
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag(LogoutDialog.TAG) != null));
        LogoutDialog.showDialog(fragments, "Login expired", false);
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag(LogoutDialog.TAG) != null
                && ((DialogFragment) fragments.findFragmentByTag(LogoutDialog.TAG)).requireDialog().isShowing()));
    }

    /** The startup chain shows a published advert before the update prompt; closed, it is reported read, so the next start shows only the prompt. */
    @Test
    public void publishedAdvertShowsOnce() throws Exception {
        AdCenterHandler.publishAdvert("Spring offer", AdvertData.TYPE_IMAGE, "http://127.0.0.1/ad.png", 0, null);
        MamHandler.publishRelease("7.0", "http://127.0.0.1/app.apk", "Newer release", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentManager first = ((FragmentActivity) AppDriver.loginAs("alice", "Test1234")).getSupportFragmentManager();
        assertTrue(AppDriver.await(() -> first.findFragmentByTag("AdvertDialogFragment") != null));
        assertNull(first.findFragmentByTag("AppUpdateFragment"));
        ((DialogFragment) first.findFragmentByTag("AdvertDialogFragment")).requireView().findViewById(R.id.advert_closed_img).performClick();
        assertTrue(AppDriver.await(() -> first.findFragmentByTag("AppUpdateFragment") != null));

        FragmentManager next = ((FragmentActivity) AppDriver.launch()).getSupportFragmentManager();
        assertTrue(AppDriver.await(() -> next.findFragmentByTag("AppUpdateFragment") != null));
        assertNull(next.findFragmentByTag("AdvertDialogFragment"));
    }

    /** A web-page advert closed with its close button leaves the main screen up, and the startup chain goes on to the update prompt. */
    @Test
    public void publishedWebAdvertCloses() throws Exception {
        AdCenterHandler.publishAdvert("Web offer", AdvertData.TYPE_URL, "http://127.0.0.1/offer.html", 3, null);
        MamHandler.publishRelease("7.0", "http://127.0.0.1/app.apk", "Newer release", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = AppDriver.loginAs("alice", "Test1234");
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag("AdvertDialogFragment") != null));
        ((DialogFragment) fragments.findFragmentByTag("AdvertDialogFragment")).requireView().findViewById(R.id.advert_closed_img).performClick();
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag("AppUpdateFragment") != null));
        assertNull(fragments.findFragmentByTag("AdvertDialogFragment"));
        assertFalse(main.isFinishing());
    }

    /** A login as another user after the earlier tests' (alice's, each a new process) in this JVM receives IM messages (named to run last). */
    @Test
    public void secondLoginReceivesMessages() throws Throwable {
        AppDriver.loginAs("carol", "Test1234");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", "bob|carol");
        msg.addProperty("toId", "carol");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "still here");
        JsonObject data = new JsonObject();
        data.add("msg", msg);
        String mid = AppDriver.imCall(bob, "talk", "sendMsg", data).getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        bob.close();
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid) != null));
    }
}
