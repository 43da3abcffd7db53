/*
 * Hosts the group list screen and an optional "more" menu action. onCreate reads the isShowMore
 * extra (default true), binds views and then calls afterViews, which puts a GroupFragment into
 * group_layout and registers a team-created listener against the activity lifecycle. When the
 * options menu is built, isShowMore and UserAppAccess.hasGroupAccess() together decide whether
 * action_more is visible. Choosing that item passes the fragment looked up by GroupFragment's
 * class name to SessionShortCutView.clickGroupChat.
 */
package com.drarezo.session.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.GroupFragment;
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.branoro.utils.FragmentUtil;

public class GroupActivity extends McBaseActivity {

	/**
	 * Starts true and is overwritten in onCreate from the intent, so the options menu sees the
	 * caller's choice.
	 */
	public boolean isShowMore = true;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		ButterKnife.bind(this);
		// A missing extra keeps the menu action eligible, because the default here is true.
		isShowMore = getIntent().getBooleanExtra("isShowMore", true);
		afterViews();
	}

	@Override public int getActionBarTitle() {
		return R.string.group_title;
	}

	@Override public boolean isSupportDarkMode() {
		return true;
	}

	private void afterViews() {
		disableToolbarElevation();
		//创建群聊fragment
		GroupFragment groupFragment = GroupFragment.newInstance();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), groupFragment, R.id.group_layout);

		// The listener is registered with getLifecycle(), so its registration follows this
		// activity's lifecycle.
		MIMClient.registerListener(getLifecycle(),new TeamListener(){
			@Override
			public void created(TeamInfo team) {
				// The chat for a newly created team opens only while isResumedState() returns
				// false, and only for a non-null team; team_id is passed as both uid and sid.
				if (!isResumedState()&&team != null) {
					V5ChatActivity.intent(GroupActivity.this).uid(team.getTeam_id()).name(team.getName())
							.sid(team.getTeam_id()).rollback(1).appkey(team.getApp_key()).start();
				}
			}
		});
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.group_and_discussion, menu);
		// The item is hidden if either condition fails, for example when the caller passed
		// isShowMore=false even though the user has group access.
		menu.findItem(R.id.action_more).setVisible(isShowMore && UserAppAccess.hasGroupAccess());
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Any item other than action_more goes to the base class handler.
		if (id != R.id.action_more) {
			return super.onOptionsItemSelected(item);
		}
		SessionShortCutView.clickGroupChat(FragmentUtil.getFragment(getSupportFragmentManager(), GroupFragment.class.getName()));
		return true;
	}

	@Override public boolean isSupportFontScale() {
		return true;
	}
}
