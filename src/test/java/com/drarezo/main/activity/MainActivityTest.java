package com.drarezo.main.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.branoro.mmp2.R;
import com.drarezo.main.advert.result.AdvertData;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.rest.AdCenterHandler;
import stubs.rest.MamHandler;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J20: after login the main screen shows the tabs of the menu p_main_home_tabs. */
    @Test
    public void loginShowsHomeTabs() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("Messages") && texts.contains("Contacts") && texts.contains("Workplace"));
    }

    /** J20: the startup chain shows a published advert before the update prompt; closed, it is reported read, so the next start shows only the prompt. */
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
}
