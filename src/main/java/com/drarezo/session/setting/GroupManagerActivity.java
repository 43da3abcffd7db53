/*
 * Shows one group's member list, chosen by the "sid" intent extra, in a GroupMemberFragment placed
 * in a FrameLayout built in code. Team listeners tied to the activity lifecycle keep the list
 * current: member and info changes for this group call fetchData. Dismissal, the current user
 * leaving, or the current user handing over the creator role close the screen. The options menu
 * shows a manage action only to the owner, and it opens GroupMemberActivity for the same group.
 * With a missing or empty sid the screen stays blank and no listener is registered.
 */
package com.drarezo.session.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.bean.MemberUserLiveData;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

import java.util.List;

public class GroupManagerActivity extends McBaseActivity {
    public static final String EXTRA_SID = "sid";
    /**
     * Read once from the intent; every listener compares incoming group ids against it.
     */
    public String mCurrentSid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is a bare FrameLayout with a fixed id, because the fragment
        // transaction and a restored fragment need a container id.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.container);
        setContentView(frameLayout);
        mCurrentSid = getIntent().getStringExtra(EXTRA_SID);
        if (!TextUtils.isEmpty(mCurrentSid)) {
            GroupMemberFragment groupMemberFragment = GroupMemberFragment.newInstance(mCurrentSid, false);
            // Keeps the arguments newInstance already set, so the two flags are added to them
            // rather than replacing them.
            Bundle arguments = groupMemberFragment.getArguments() == null ? new Bundle() : groupMemberFragment.getArguments();
            arguments.putBoolean("groupBy", false);
            arguments.putBoolean("showManager", true);
            groupMemberFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), groupMemberFragment).commit();
            // Marks the fragment as user-visible right away; commit is asynchronous, so the
            // fragment may not be attached yet at this point.
            groupMemberFragment.setUserVisibleHint(true);

            // Each listener is tied to this activity's lifecycle through lifecycle(getLifecycle())
            // before register is called.
            MIMClient.listener(new TeamListener() {
                @Override
                public void quit(String sid, String quiter, String operator, String nickName) {
                    // Only the current user leaving this group closes the screen; another member
                    // leaving is ignored here.
                    if (TextUtils.equals(mCurrentSid, sid) && TextUtils.equals(quiter, MIMClient.getUsername())) {
                        finish();
                    }
                }

                @Override
                public void infoChange(TeamInfo teamInfo) {
                    if (TextUtils.equals(teamInfo.getTeam_id(), mCurrentSid)) {
                        groupMemberFragment.fetchData();
                    }
                }

                @Override
                public void membersAdded(List<String> members, String teamId, String sender, List<String> appKeys, List<String> nickNames) {
                    if (TextUtils.equals(teamId, mCurrentSid)) {
                        groupMemberFragment.fetchData();
                    }
                }

                @Override
                public void creatorChange(String oldCreator, String newCreator, String sid) {
                    // Handing the creator role on closes this screen. Becoming creator does not.
                    if (TextUtils.equals(sid, mCurrentSid) && TextUtils.equals(oldCreator, MIMClient.getUsername())) {
                        finish();
                    }
                }

                @Override
                public void p2pJoined(TeamInfo teamInfo, IMMessage message) {
                    if (TextUtils.equals(teamInfo.getTeam_id(), mCurrentSid)) {
                        groupMemberFragment.fetchData();
                    }
                }

                @Override
                public void dismissed(String s, String s1, String sid, String s2) {
                    if (TextUtils.equals(sid, mCurrentSid)) {
                        finish();
                    }
                }
            }).lifecycle(getLifecycle()).register();

            // Manager add and remove events carry the group id in their first argument; either
            // event for this group reloads the member list.
            MIMClient.listener(new TeamManagerListener() {
                @Override
                public void remove(String s, String s1, String[] strings, String[] strings1, String[] strings2) {
                    if (TextUtils.equals(s, mCurrentSid))
                    {
                        groupMemberFragment.fetchData();
                    }
                }

                @Override
                public void add(String s, String s1, String[] strings, String[] strings1, String[] strings2) {
                    if (TextUtils.equals(s, mCurrentSid))
                    {
                        groupMemberFragment.fetchData();
                    }
                }
            }).lifecycle(getLifecycle()).register();
        }
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_setting_manager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If no current member is known yet, or the member is not the owner, nothing is inflated,
        // but true is still returned so an empty menu is shown.
        if (MemberUserLiveData.INSTANCE.getCurrentMember() != null && MemberUserLiveData.INSTANCE.getCurrentMember().isOwner()) {
            getMenuInflater().inflate(R.menu.group_manager, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_manage) {
            Intent intent = new Intent(getContext(), GroupMemberActivity.class);
            intent.putExtra("sid", mCurrentSid);
            intent.putExtra("mode", 5);
            startActivity(intent);
            return true;
        }
        // Any item other than the manage action goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean b = super.onPrepareOptionsMenu(menu);
        if (getToolbar() != null) {
            // Posted so the lookup runs after the toolbar has built the menu's views; if the
            // manage item was not inflated, findViewById returns null and nothing changes.
            getToolbar().post(() -> {
                TextView view = getToolbar().findViewById(R.id.action_manage);
                if (view != null) {
                    view.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), com.exmidea.R.color.A06));
                }
            });
        }
        return b;
    }
}
