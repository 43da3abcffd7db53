package com.drarezo.session.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.GroupManagerProvider;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J28: carol's application to alice's approval-only group shows in alice's group notices; accepting it lets carol in. */
    @Test
    public void acceptingAnApplicationAddsTheApplicant() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Closed team", 0, null, 100);
        team.setJoin_mode("needVerify");
        GroupManagerProvider.getInstance().updateTeamInfo(team, "alice");
        ImSocketClient carol = AppDriver.imLogin("carol");
        JsonObject apply = new JsonObject();
        apply.addProperty("id", team.getTeam_id());
        apply.addProperty("from", "carol");
        apply.addProperty("nick_in_team", "Carol");
        AppDriver.imCall(carol, "team", "apply_team", apply);
        carol.close();

        Activity notices = Robolectric.buildActivity(GroupNoticeActivity.class,
                GroupNoticeActivity.intent(main).sid("team|alice").get()).setup().get();
        assertTrue(AppDriver.await(() -> notices.findViewById(R.id.tv_notice_accept) != null));
        View row = notices.findViewById(R.id.tv_notice_accept);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue("a notice row is as high as its content", row.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
        notices.findViewById(R.id.tv_notice_accept).performClick();
        assertTrue(AppDriver.await(() -> ImServer.inTeam(team.getTeam_id(), "carol")));
    }
}
