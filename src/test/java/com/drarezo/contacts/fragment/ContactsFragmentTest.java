package com.drarezo.contacts.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J38: the contacts tab opens the organisation tree at the user's department, listing its colleagues. */
    @Test
    public void contactsTabOpensOrganisationTree() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.findViewById(R.id.tab_contacts).performClick();
        AppDriver.await(() -> main.findViewById(R.id.organization_layout) != null);
        main.findViewById(R.id.organization_layout).performClick();
        Activity organization = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(organization).contains("Carol")));
    }
}
