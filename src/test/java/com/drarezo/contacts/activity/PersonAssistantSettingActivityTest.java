package com.drarezo.contacts.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonAssistantSettingActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J39: after login, the person-assistant settings list the MRM stand-in's assistants. */
    @Test
    public void listsServerAssistants() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity settings = Robolectric.buildActivity(PersonAssistantSettingActivity.class, new Intent(main, PersonAssistantSettingActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(settings).contains("Travel assistant")));
    }
}
