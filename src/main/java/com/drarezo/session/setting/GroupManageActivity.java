/*
 * Manages one group's settings: the manager count, the join mode, whether ordinary members may
 * invite, and ownership transfer. Team info and the member list are loaded for the sid from the
 * intent and reloaded when team or member listener events name this group. The screen closes when
 * the current user leaves, the group is dismissed, or the current user hands ownership away. The
 * join mode and invite sheets change the cached mCurrentTeamInfo on an io thread and send it
 * through updateTeamInfo. Department groups hide both of those rows.
 */
package com.drarezo.session.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.GroupManagerProvider;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends McBaseActivity {

    public static final String EXTRA_SID = "sid";
    @BindView(R.id.invite_layout)
    public View inviteLayout;
    @BindView(R.id.join_mode_layout)
    public View joinModeLayout;
    @BindView(R.id.group_setting_member_num)
    public AppCompatTextView memberNumTV;
    @BindView(R.id.transfer_tv)
    public AppCompatTextView transferTV;
    @BindView(R.id.group_manager_mode)
    public AppCompatTextView modeTV;
    @BindView(R.id.group_manager_invite)
    public AppCompatTextView inviteTV;
    @BindView(R.id.manager_layout)
    public View manageLayout;
    /**
     * Group ID from EXTRA_SID; every lookup and listener filter compares against it.
     */
    public String mCurrentSid;
    /**
     * Set by refreshJoinModeAndInvite; the two sheets change this same object in place before
     * sending it.
     */
    public TeamInfo mCurrentTeamInfo;
    /**
     * Index order must match the join mode switch: 0 for NO_VERIFY, 1 for NEED_VERIFY, 2 for
     * REJECT_ALL, and the same positions are used in clickJoinMode.
     */
    public String[] modeArray;
    /**
     * Index 0 shows invites limited to managers and index 1 shows invites open to all, matching
     * isEnable_member_invite false and true.
     */
    public String[] inviteArray;
    /**
     * The current user's entry, found while scanning members in refreshMembers; written on the io
     * thread.
     */
    public Member mCurrentMember;

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_setting_manage_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        ButterKnife.bind(this);
        mCurrentSid = getIntent().getStringExtra(EXTRA_SID);
        modeArray = getResources().getStringArray(R.array.p_session_group_setting_join_mode);
        inviteArray = getResources().getStringArray(R.array.p_session_group_setting_invite_mode);
        disableToolbarElevation();

        // Both loads run after mCurrentSid is read because both depend on it.
        refreshMembers();
        refreshGroup();

        MIMClient.listener(new TeamListener() {
            @Override
            public void quit(String sid, String accid, String operator, String nickName) {
                if (TextUtils.equals(mCurrentSid, sid) && TextUtils.equals(accid, MIMClient.getUsername())) {
                    finish();
                }
            }

            @Override
            public void dismissed(String owner, String ownerAppKey, String sid, String sname) {
                if (TextUtils.equals(sid, mCurrentSid)) {
                    finish();
                }
            }

            // If the current user was the previous owner, the screen closes; if the current user
            // is the new owner, the transfer row is shown.
            @Override
            public void creatorChange(String fromId, String toId, String sid) {
                if (TextUtils.equals(sid, mCurrentSid)) {
                    if (TextUtils.equals(fromId, MIMClient.getUsername())) {
                        finish();
                    } else if (TextUtils.equals(toId, MIMClient.getUsername())) {
                        transferTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void infoChange(TeamInfo team) {
                if (TextUtils.equals(team.getTeam_id(), mCurrentSid)) {
                    refreshGroup();
                }
            }

            // New members trigger a team reload; the manager count is refreshed only through the
            // TeamManagerListener below.
            @Override
            public void membersAdded(List<String> adds, String sid, String sender, List<String> appKeys, List<String> nickNames) {
                if (TextUtils.equals(sid, mCurrentSid)) {
                    refreshGroup();
                }
            }
        }).lifecycle(getLifecycle()).register();

        // Manager additions and removals in this group reload the member list, which recounts
        // managers.
        MIMClient.listener(new TeamManagerListener() {
            @Override
            public void add(String gid, String from, String[] accounts, String[] appKeys, String[] nickNames) {
                if (TextUtils.equals(gid, mCurrentSid)) {
                    refreshMembers();
                }
            }

            @Override
            public void remove(String gid, String from, String[] accounts, String[] appKeys, String[] nickNames) {
                if (TextUtils.equals(gid, mCurrentSid)) {
                    refreshMembers();
                }
            }

        }).lifecycle(getLifecycle()).register();
    }

    private void refreshGroup() {
        // Looks up the team for mCurrentSid and hands it to refreshJoinModeAndInvite on the main
        // thread; errors are logged with their message.
        Observable.just(mCurrentSid).map(new Function<String, TeamInfo>() {
            @Override
            public TeamInfo apply(String s) throws Exception {
                return GroupManagerProvider.getInstance().getTeam(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(this::refreshJoinModeAndInvite, e -> MLog.e("refreshGroup error:" + e.getMessage()));
    }

    private void refreshJoinModeAndInvite(TeamInfo team) {
        mCurrentTeamInfo = team;

        // Rows are hidden but their texts are still set below; nothing here makes them visible
        // again.
        if(mCurrentTeamInfo.isDepartGroup()){
            inviteLayout.setVisibility(View.GONE);
            joinModeLayout.setVisibility(View.GONE);
        }

        // A join mode outside these three cases leaves modeTV unchanged.
        switch (team.getJoinModeType()) {
            case NO_VERIFY:
                modeTV.setText(modeArray[0]);
                break;
            case NEED_VERIFY:
                modeTV.setText(modeArray[1]);
                break;
            case REJECT_ALL:
                modeTV.setText(modeArray[2]);
                break;
        }
        // For example, a team allowing member invites shows inviteArray[1].
        if (team.isEnable_member_invite()) {
            inviteTV.setText(inviteArray[1]);
        } else {
            inviteTV.setText(inviteArray[0]);
        }
    }

    private void refreshMembers() {
        // On an io thread, fetches members with DataFetchType.LOCAL_REMOTE, drops the group
        // assistant, keeps only managers and records the current user's entry. On the main thread
        // it shows the kept count, so a group of 10 members with 2 managers shows 2. The transfer
        // row is only ever revealed here, never hidden.
        Flowable.fromCallable(() -> MemberUserLiveDataKt.excludeGroupAssistant(GroupManagerProvider.getInstance().getMembers(mCurrentSid, DataFetchType.LOCAL_REMOTE))).map(new Function<List<Member>, List<Member>>() {
            @Override
            public List<Member> apply(List<Member> members) throws Exception {
                List<Member> ownerList = new ArrayList<>();
                for (Member member : members) {
                    if (member.isManager()) {
                        ownerList.add(member);
                    }
                    if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) {
                        mCurrentMember = member;
                    }

                }
                return ownerList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(members -> {
            memberNumTV.setText(getString(R.string.p_session_group_setting_member_num, members.size()));
            if (mCurrentMember.isOwner()) {
                transferTV.setVisibility(View.VISIBLE);
            }
        }, e -> MLog.e("refreshMembers error:" + e.getMessage()));

    }

    @OnClick(R.id.group_member_layout)
    public void clickGroupMember(View view) {
        // Opens the manager list screen for this group.
        Intent intent = new Intent(getContext(), GroupManagerActivity.class);
        intent.putExtra(EXTRA_SID, mCurrentSid);
        startActivity(intent);
        report("管理员", "click_button_manager", "10000268", "");
    }

    @OnClick(R.id.join_mode_layout)
    public void clickJoinMode(View view) {
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(modeArray);
        // The tapped position picks the new join mode; the update runs on an io thread, and the
        // subscription is bound until ON_DESTROY. A position outside 0 to 2 still sends the
        // unchanged team.
        adapter.setOnItemClickListener((dialog, holder, item) -> {
            Observable.fromCallable(() -> {
                        switch (holder.getAdapterPosition()) {
                            case 0:
                                // Changes the cached object in place, so mCurrentTeamInfo holds
                                // the new mode from here on.
                                mCurrentTeamInfo.setJoin_mode("noVerify");
                                report("加群方式", "click_button_addgroupway", "10000269", "允许任何人加入");
                                break;
                            case 1:
                                mCurrentTeamInfo.setJoin_mode("needVerify");
                                report("加群方式", "click_button_addgroupway", "10000269", "需要管理员批准");
                                break;
                            case 2:
                                mCurrentTeamInfo.setJoin_mode("rejectAll");
                                report("加群方式", "click_button_addgroupway", "10000269", "不允许任何人加入");
                                break;
                        }
                        GroupManagerProvider.getInstance().updateTeamInfo(mCurrentTeamInfo, MIMClient.getUsername());
                        return true;
                    }
            ).subscribeOn(Schedulers.io()).compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(Functions.emptyConsumer(), e -> MLog.e("set group mode error:" + e.getMessage()));
        });
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }

    @OnClick(R.id.invite_layout)
    public void clickInvite(View view) {
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(inviteArray);
        // Position 0 turns member invites off and position 1 turns them on; the team is then sent
        // the same way as for the join mode.
        adapter.setOnItemClickListener((dialog, holder, item) -> Observable.fromCallable(() -> {
                    switch (holder.getAdapterPosition()) {
                        case 0:
                            mCurrentTeamInfo.setEnable_member_invite(false);
                            report("邀请新成员", "click_button_invite", "10000270", "仅群主/管理员");
                            break;
                        case 1:
                            mCurrentTeamInfo.setEnable_member_invite(true);
                            report("邀请新成员", "click_button_invite", "10000270", "允许任何人");
                            break;
                    }
                    GroupManagerProvider.getInstance().updateTeamInfo(mCurrentTeamInfo, MIMClient.getUsername());
                    return true;
                }
        ).subscribeOn(Schedulers.io()).compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(Functions.emptyConsumer(), e -> MLog.e("set group invite error:" + e.getMessage())));
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }

    @OnClick(R.id.transfer_layout)
    public void clickTransfer(View view) {
        // Opens the member list for this group with mode 4.
        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
        intent.putExtra(EXTRA_SID, mCurrentSid);
        intent.putExtra("mode", 4);
        startActivity(intent);
        report("转让群", "click_button_transfergroup", "10000271", "");
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * Builds the same bundle layout as GroupInfoActivity's report, but with this page's module and
     * page names; ext_info is added only for a non-empty message.
     */
    private void report(String className, String eventId, String pageId, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "群聊右上角组件");
        bundle.putString("module_name3", "群设置");
        bundle.putString("module_name4", "管理群");
        bundle.putString("page_name", "管理群");
        bundle.putString("page_eng_name", "page_groupmanage");
        bundle.putString("element_id", eventId);
        bundle.putString("element_content", className);
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("ext_info", message);
        }
        bundle.putString("unique_id", pageId);
        AnalyticsTracker.track("user_behavior_event", bundle);
    }
}
