package com.drarezo.session.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.SettingOptionView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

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
        Thread.sleep(500);
        AppDriver.await(() -> true);
    }

    /** J26: a new group's settings show its name and members, and its pin switch pins the session. */
    @Test
    public void showsTheGroupAndPinsIt() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Launch team", 0, null, 100);
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
                GroupSettingActivity.intent(main).sid(team.getTeam_id()).name("Launch team").get()).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("Launch team")));
        settle();
        ((SettingOptionView) setting.findViewById(R.id.sticky_switch)).setChecked(true);
        assertTrue(AppDriver.await(() -> pinned(team.getTeam_id())));
    }

    /** J26: the one-to-one chat settings pin the chat. */
    @Test
    public void pinsAChat() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        V5ChatSettingActivity setting = Robolectric.buildActivity(V5ChatSettingActivity.class,
                V5ChatSettingActivity.intent(main).sid(sid).uid("bob").name("Bob").get()).setup().get();
        settle();
        ((SettingOptionView) setting.findViewById(R.id.sticky_switch)).setChecked(true);
        assertTrue(AppDriver.await(() -> pinned(sid)));
    }
}
