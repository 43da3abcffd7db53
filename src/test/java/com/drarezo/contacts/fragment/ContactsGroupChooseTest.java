package com.drarezo.contacts.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branoro.core.impl.Organization;
import com.branoro.mmp2.R;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectActionType;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.McCheckBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;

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
        assertTrue(AppDriver.await(() -> GroupMarkHelper.commonGroupTypeInfo() != null));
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
        boolean ok = AppDriver.await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && V5ChatActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertTrue(ok);
        String teamId = chat[0].getStringExtra(V5ChatActivity.EXTRA_SID);
        assertTrue(ImServer.inTeam(teamId, "carol") && ImServer.inTeam(teamId, "bob"));
    }

    /** Adding members to a group of alice and carol (carol starred): carol's row in the starred list shows her checked, and locked. */
    @Test
    public void memberShowsCheckedInStarredList() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Organization.getInstance(main).getOrgClient().addContact(MucSdk.appKey(), MucSdk.uid(), "carol", MucSdk.appKey(), null).blockingFirst();
        // as the group's settings open the chooser: the members are a selection that cannot be removed
        SelectedViewModel.attachViewModelProvider((FragmentActivity) main)
                .setSelectedItems(Arrays.<SelectedItem>asList(UserSelectedItem.compact("alice"), UserSelectedItem.compact("carol")), false);
        Activity choose = Robolectric.buildActivity(ChooseActivity.class, ChooseActivity.intent(main)
                .actionType(SelectActionType.ADD_MEMBER).forceMulti(true).supportCustomerTitle(true).sid("team-1").get()).setup().get();
        AppDriver.await(() -> choose.findViewById(R.id.focused_item) != null);
        choose.findViewById(R.id.focused_item).performClick();
        McCheckBox[] carol = new McCheckBox[1];
        assertTrue(AppDriver.await(() -> {
            ArrayList<View> found = new ArrayList<>();
            choose.getWindow().getDecorView().findViewsWithText(found, "Carol", View.FIND_VIEWS_WITH_TEXT);
            for (View row : found) {
                while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof RecyclerView && row.findViewById(com.drarezo.contacts.R.id.checkbox) instanceof McCheckBox) {
                    carol[0] = row.findViewById(com.drarezo.contacts.R.id.checkbox);
                }
            }
            return carol[0] != null;
        }));
        assertTrue(carol[0].isChecked() && !carol[0].isEnabled());
    }
}
