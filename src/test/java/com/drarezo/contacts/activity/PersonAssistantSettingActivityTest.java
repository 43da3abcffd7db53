/*
 * Checks the person-assistant settings against the MRM handler. After login, the settings activity
 * is opened with an explicit intent from the main activity, and the test waits for assistant names
 * among its texts. The second test registers a further assistant before login and opens the detail
 * of one row. It then turns that assistant's reminder switch off and reads the assistant's status
 * back through the REST client.
 */
package com.drarezo.contacts.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.widget.SettingOptionView;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import stubs.rest.MrmHandler;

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

    /** After login, the person-assistant settings list the MRM stand-in's assistants. */
    @Test
    public void listsServerAssistants() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity settings = Robolectric.buildActivity(PersonAssistantSettingActivity.class, new Intent(main, PersonAssistantSettingActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(settings).contains("Travel assistant")));
    }

    /** Both assistants show as rows; an assistant's detail switches its reminders off on the server. */
    @Test
    public void assistantDetailSwitchesRemindersOff() throws Exception {
        // Registered before login so that the list fetched when the settings open already contains
        // it.
        MrmHandler.addAssistant("A2", "Meeting assistant", "Books rooms", "Say when and who");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity settings = Robolectric.buildActivity(PersonAssistantSettingActivity.class, new Intent(main, PersonAssistantSettingActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(settings).containsAll(Arrays.asList("Travel assistant", "Meeting assistant"))));
        View row = V5ChatFragmentTest.find(settings.getWindow().getDecorView(), "Travel assistant");
        // Climbs from the text view to the direct child of the RecyclerView, the row item, which
        // is the view that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = AppDriver.followNext(settings);
        assertTrue(detail instanceof PersonAssistantDetailActivity);
        SettingOptionView reminders = detail.findViewById(R.id.person_assistant_chat_sticky_top);
        // The switch must start on, or setting it off would be no change.
        assertTrue(reminders.isChecked());
        reminders.setChecked(false);
        // blockingFirst waits for the observable's first emission. The status is read for A1, the
        // id the test expects the tapped assistant to have, and 0 is the value expected after the
        // switch-off.
        assertTrue(AppDriver.await(() -> MrmSdk.getLazyInstance().getRestClient(detail).getEmpBusinessById("A1")
                .blockingFirst().getData().getStatus() == 0));
    }
}
