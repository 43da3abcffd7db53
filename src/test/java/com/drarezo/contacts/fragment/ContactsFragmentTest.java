package com.drarezo.contacts.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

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

    /** The contacts tab opens the organisation tree at the user's department, listing its colleagues. */
    @Test
    public void contactsTabOpensOrganisationTree() throws Exception {
        Activity organization = openOrganization();
        assertTrue(AppDriver.await(() -> AppDriver.texts(organization).contains("Carol")));
    }

    /** Tapping a colleague in the organisation tree opens the colleague's card with their name. */
    @Test
    public void colleagueOpensCard() throws Exception {
        Activity organization = openOrganization();
        tapRow(organization, "Carol");
        Activity card = AppDriver.followNext(organization);
        assertTrue(card instanceof V5VCardActivity);
        assertTrue(AppDriver.await(() -> AppDriver.texts(card).contains("Carol")));
    }

    /** A colleague's card offers to mail them: the server's access answer leaves email access at its granted default. */
    @Test
    public void colleagueCardOffersMail() throws Exception {
        Activity organization = openOrganization();
        tapRow(organization, "Carol");
        Activity card = AppDriver.followNext(organization);
        assertTrue(AppDriver.await(() -> card.findViewById(R.id.btn_mail).getVisibility() == View.VISIBLE));
    }

    /** The colleague's enlarged profile picture stays open when the card is turned (recreated). */
    @Test
    public void profilePictureSurvivesRecreate() throws Exception {
        Activity organization = openOrganization();
        tapRow(organization, "Carol");
        Activity card = AppDriver.followNext(organization);
        assertTrue(AppDriver.await(() -> AppDriver.texts(card).contains("Carol")));
        card.findViewById(R.id.iv_profile_picture).performClick();
        AppDriver.await(() -> ((FragmentActivity) card).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfilePictureFragment);

        Activity turned = AppDriver.controller().recreate().get();
        assertTrue(AppDriver.await(() -> ((FragmentActivity) turned).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfilePictureFragment));
    }

    /** Logs in as alice and opens the organisation tree from the contacts tab. */
    static Activity openOrganization() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.findViewById(R.id.tab_contacts).performClick();
        AppDriver.await(() -> main.findViewById(R.id.organization_layout) != null);
        main.findViewById(R.id.organization_layout).performClick();
        return AppDriver.followNext(main);
    }

    /** Taps the list row showing the text, once it shows. */
    static void tapRow(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        AppDriver.await(() -> {
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertTrue(AppDriver.texts(activity).toString(), !found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
