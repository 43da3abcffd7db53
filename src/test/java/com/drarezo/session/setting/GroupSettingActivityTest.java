/*
 * Checks the group and chat settings screens and the member list: showing the group, the pin and
 * mute switches, receive-mode changes, releasing the group-app part on close, navigation from the
 * info rows, and member search. Each test runs in a fresh app process from the driver and creates
 * its own group for alice with bob (and carol where a search needs two members). Screens are built
 * with Robolectric from their intent builders. Switch and sheet actions are checked against stored
 * state: the session's pin flag and the receive mode in SettingBean. Before toggling a switch,
 * settle gives the screen's own load of that state time to finish, so the loaded value does not
 * overwrite the user's change.
 */
package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.GroupAppSearchActivity;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.SettingOptionView;
import com.drarezo.widget.dialog.McActionSheet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {
    @Before
    public void newProcess() throws Exception {
        // Runs before every test, so state left by one test's screens does not carry over into the
        // next.
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * Reads the stored pin flag. A missing session or a failed query counts as not pinned, so the
     * polling wait retries.
     */
    private static boolean pinned(String sid) {
        try {
            IMSession session = AidUnreadManager.getInstance().query(sid);
            return session != null && session.isTop();
        } catch (Exception e) {
            return false;
        }
    }

    /** Lets the screen's own load of the pin state land before the user toggles it. */
    private static void settle() throws InterruptedException {
        // A fixed pause for the background load, followed by one driver wait whose condition
        // already holds.
        Thread.sleep(500);
        AppDriver.await(() -> true);
    }

    /** A new group's settings show its name and members, and its pin switch pins the session. */
    @Test
    public void showsTheGroupAndPinsIt() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // alice creates the group with bob as its one other member. The returned TeamInfo supplies
        // the sid the screen is opened with.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Launch team", 0, null, 100);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(main).sid(team.getTeam_id()).name("Launch team").get()).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("Launch team")));
        settle();
        ((SettingOptionView) setting.findViewById(R.id.sticky_switch)).setChecked(true);
        assertTrue(AppDriver.await(() -> pinned(team.getTeam_id())));
    }

    /**
     * The mute switch sets the group's receive mode to mute (the mode row says so), and the
     * mode row's action sheet switches it to the group assistant.
     */
    @Test
    public void muteSwitchAndModeSheetSetTheReceiveMode() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Quiet team", 0, null, 100);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(main).sid(team.getTeam_id()).name("Quiet team").get()).setup().get();
        settle();
        ((SettingOptionView) setting.findViewById(R.id.mute_switch)).setChecked(true);
        SettingOptionView mode = setting.findViewById(R.id.mute_option);
        assertTrue(AppDriver.await(() -> SettingBean.getInstance().getRecMode(team.getTeam_id()) == 1
                && setting.getString(R.string.mc_rec_mode_mute).contentEquals(mode.subtitleTv.getText())));
        mode.performClick();
        // Clicking the mode row opens an action sheet; its option is found by the assistant mode's
        // text.
        View aid = sheetOption(setting, setting.getString(R.string.mc_rec_mode_aid));
        aid.performClick();
        // Choosing the assistant option must change the stored mode from 1 to 2.
        assertTrue(AppDriver.await(() -> SettingBean.getInstance().getRecMode(team.getTeam_id()) == 2));
    }

    /** Closing the settings releases its group-app part, which then takes no more bus events or login callbacks. */
    @Test
    public void closingReleasesTheGroupApps() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Apps team", 0, null, 100);
        // The auth listener count is taken before the screen opens, so the check after destroy
        // shows the screen left no listener behind.
        int listeners = MucSdk.getInstance().getAuthListener().size();
        ActivityController<GroupSettingActivity> controller = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(main).sid(team.getTeam_id()).name("Apps team").get()).setup();
        // The screen's group-app part is read from its field so its bus registration can be
        // checked before and after closing.
        GroupAppBean bean = controller.get().groupAppBean;
        assertTrue(EventBus.getDefault().isRegistered(bean));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(bean));
        assertEquals(listeners, MucSdk.getInstance().getAuthListener().size());
    }

    /** Closing the group-app search screen releases its group-app part as well. */
    @Test
    public void closingTheAppSearchScreenReleasesItsGroupApps() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Search team", 0, null, 100);
        int listeners = MucSdk.getInstance().getAuthListener().size();
        // The search screen is built and torn down in one chain; only the listener count
        // afterwards is checked.
        Robolectric.buildActivity(GroupAppSearchActivity.class, new Intent(main, GroupAppSearchActivity.class).putExtra("sid", team.getTeam_id()))
                .setup().pause().stop().destroy();
        assertEquals(listeners, MucSdk.getInstance().getAuthListener().size());
    }

    /** The option of the open action sheet showing the text. */
    private static View sheetOption(FragmentActivity activity, String text) throws InterruptedException {
        // A one-element array lets the polling lambda hand its match back out.
        View[] option = new View[1];
        assertTrue(AppDriver.await(() -> {
            // The sheet is looked up by its fragment tag, and its option list may not exist until
            // the sheet has been laid out, so both are polled.
            McActionSheet sheet = (McActionSheet) activity.getSupportFragmentManager().findFragmentByTag("McActionSheet");
            if (sheet == null || sheet.optionList == null) {
                return false;
            }
            ArrayList<View> found = new ArrayList<>();
            sheet.optionList.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Keeps the first view whose text matches and reports success only when one was found.
            return (option[0] = found.isEmpty() ? null : found.get(0)) != null;
        }));
        return option[0];
    }

    /** The group's info rows open renaming and the group QR code; the members row lists the members. */
    @Test
    public void infoRowsAndMembersOpen() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Info team", 0, null, 100);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(main).sid(team.getTeam_id()).name("Info team").get()).setup().get();
        // Waits for both the name and the loaded members field before clicking the members row.
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("Info team") && setting.members != null));
        setting.findViewById(R.id.member_option).performClick();
        Activity members = AppDriver.followNext(setting);
        assertTrue(members instanceof GroupMemberActivity);
        assertTrue(AppDriver.await(() -> AppDriver.texts(members).contains("Bob")));

        setting.findViewById(R.id.info_option).performClick();
        Activity info = AppDriver.followNext(setting);
        assertTrue(info instanceof GroupInfoActivity);
        assertTrue(AppDriver.await(() -> AppDriver.texts(info).contains("Info team")));
        ((View) info.findViewById(R.id.group_info_name_tv).getParent()).performClick();
        assertTrue(AppDriver.followNext(info) instanceof GroupNameActivity);
        info.findViewById(R.id.group_info_qrcode).performClick();
        assertTrue(AppDriver.followNext(info) instanceof GroupQrCodeActivity);
    }

    /** In the member list, a search edited to another name finds that member, not only among the first search's results. */
    @Test
    public void editedMemberSearchSearchesAllMembers() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // Two members, so each search can be seen to hide the other.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob", "carol"}, null, null, null, "alice", "Search team", 0, null, 100);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, new Intent(main, GroupMemberActivity.class)
                .putExtra(GroupMemberActivity.EXTRA_SID, team.getTeam_id()).putExtra(GroupMemberActivity.EXTRA_ENTER_MODE, GroupMemberActivity.MODE_GROUP_SETTING_MEMBER)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(members).contains("Bob") && AppDriver.texts(members).contains("Carol")));
        members.searchTv.setText("bob");
        assertTrue(AppDriver.await(() -> AppDriver.texts(members).contains("Bob") && !AppDriver.texts(members).contains("Carol")));
        // The second search must find Carol, whom the first search had filtered out, so it has to
        // run against the full member list.
        members.searchTv.setText("carol");
        assertTrue(AppDriver.await(() -> AppDriver.texts(members).contains("Carol") && !AppDriver.texts(members).contains("Bob")));
    }

    /** In the member list, a search that matches no member shows the empty list. */
    @Test
    public void memberSearchWithNoMatchShowsEmptyList() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Nobody team", 0, null, 100);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, new Intent(main, GroupMemberActivity.class)
                .putExtra(GroupMemberActivity.EXTRA_SID, team.getTeam_id()).putExtra(GroupMemberActivity.EXTRA_ENTER_MODE, GroupMemberActivity.MODE_GROUP_SETTING_MEMBER)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(members).contains("Bob")));
        members.searchTv.setText("nobody");
        // Both the empty layout showing and Bob's row being gone are required.
        assertTrue(AppDriver.await(() -> members.emptyLayout.getVisibility() == View.VISIBLE && !AppDriver.texts(members).contains("Bob")));
    }

    /** The one-to-one chat settings pin the chat. */
    @Test
    public void pinsAChat() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        V5ChatSettingActivity setting = Robolectric.buildActivity(V5ChatSettingActivity.class,
                V5ChatSettingActivity.intent(main).sid(sid).uid("bob").name("Bob").get()).setup().get();
        // Same ordering as the group pin test: the screen's own pin load must land before the
        // switch is set.
        settle();
        ((SettingOptionView) setting.findViewById(R.id.sticky_switch)).setChecked(true);
        assertTrue(AppDriver.await(() -> pinned(sid)));
    }
}
