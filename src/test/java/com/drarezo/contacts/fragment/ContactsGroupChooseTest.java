/*
 * Covers two paths of contact choosing. The first logs in, waits for the common group type info
 * and opens the group-chat chooser through the session shortcut. It then picks one colleague in
 * the user's department and one in another, confirms, and checks that the opened chat's id names a
 * team holding both. The second builds a starred-contacts adapter with a null argument and binds
 * one compact user row directly, checking the name and the hidden checkbox.
 */
package com.drarezo.contacts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.branoro.mmp2.R;
import com.drarezo.contacts.adapter.SpecialContactsAdapter;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import androidx.fragment.app.FragmentActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;

import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsGroupChooseTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Choosing two colleagues (one per department), as the app opens the chooser for a group chat, creates the group. */
    @Test
    public void choosingPeopleCreatesGroup() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The group-chat flow is started only once this info has loaded after login.
        assertTrue(AppDriver.await(() -> GroupMarkHelper.commonGroupTypeInfo() != null));
        // The first fragment of the main activity is what clickGroupChat is handed here.
        SessionShortCutView.clickGroupChat(((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0));
        Activity choose = AppDriver.followNext(main);
        AppDriver.await(() -> choose.findViewById(R.id.organization_item) != null);
        choose.findViewById(R.id.organization_item).performClick();
        ContactsFragmentTest.tapRow(choose, "Carol");
        // Bob is in Sales: up to the head office, then down
        ContactsFragmentTest.tapRow(choose, "Headquarters");
        ContactsFragmentTest.tapRow(choose, "Sales");
        ContactsFragmentTest.tapRow(choose, "Bob");
        choose.findViewById(R.id.ok_btn).performClick();
        Intent[] chat = new Intent[1];
        // getNextStartedActivity removes each started intent it returns, so every call moves on to
        // the next one. The condition holds only when that intent names V5ChatActivity, and the
        // array keeps the intent for use after the lambda.
        boolean ok = AppDriver.await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && V5ChatActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertTrue(ok);
        // EXTRA_SID carries the new team's id, which is then checked against ImServer's membership
        // for both chosen colleagues.
        String teamId = chat[0].getStringExtra(V5ChatActivity.EXTRA_SID);
        assertTrue(ImServer.inTeam(teamId, "carol") && ImServer.inTeam(teamId, "bob"));
    }

    /** A contact row of the starred list's adapter made without a chooser (no env) binds: the name, no checkbox. */
    @Test
    public void contactRowBindsWithoutChooser() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        SpecialContactsAdapter adapter = new SpecialContactsAdapter(null);
        adapter.setData(new ArrayList<>(Collections.singletonList(UserSelectedItem.compact("carol"))));
        // ITEM is the view type, and the FrameLayout only gives the holder a parent built on the
        // main activity's context.
        SpecialContactsAdapter.ItemHolder row = (SpecialContactsAdapter.ItemHolder) adapter.createViewHolder(new FrameLayout(main), SpecialContactsAdapter.ITEM);
        adapter.bindViewHolder(row, 0);
        assertEquals("carol", row.name.getText().toString());
        assertEquals(View.GONE, row.checkbox.getVisibility());
    }
}
