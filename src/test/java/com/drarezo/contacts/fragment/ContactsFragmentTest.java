package com.drarezo.contacts.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsFragmentTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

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

    /** J38: tapping a colleague in the organisation tree opens the colleague's card with their name. */
    @Test
    public void colleagueOpensCard() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.findViewById(R.id.tab_contacts).performClick();
        AppDriver.await(() -> main.findViewById(R.id.organization_layout) != null);
        main.findViewById(R.id.organization_layout).performClick();
        Activity organization = AppDriver.followNext(main);
        tapRow(organization, "Carol");
        Activity card = AppDriver.followNext(organization);
        assertTrue(card instanceof V5VCardActivity);
        assertTrue(AppDriver.await(() -> AppDriver.texts(card).contains("Carol")));
    }

    /** J38: choosing two colleagues, as the app opens the chooser for a group chat, creates the group. */
    @Test
    public void choosingPeopleCreatesGroup() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ChooseActivity.intent(main).actionType(4).supportCustomerTitle(true).minSelectedCount(2).forceMulti(true).start();
        Activity choose = AppDriver.followNext(main);
        AppDriver.await(() -> choose.findViewById(R.id.organization_item) != null);
        choose.findViewById(R.id.organization_item).performClick();
        tapRow(choose, "Carol");
        tapRow(choose, "Bob");
        choose.findViewById(R.id.ok_btn).performClick();
        Intent[] chat = new Intent[1];
        assertTrue(AppDriver.await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && V5ChatActivity.class.getName().equals(chat[0].getComponent().getClassName())));
        String teamId = chat[0].getStringExtra(V5ChatActivity.EXTRA_SID);
        assertTrue(ImServer.inTeam(teamId, "carol") && ImServer.inTeam(teamId, "bob"));
    }

    /** Taps the list row showing the text, once it shows. */
    private static void tapRow(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        AppDriver.await(() -> {
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
