/*
 * Profile screen that fills the title, the current user's name, id and round avatar, and shows or
 * hides the feedback row by the application's pack type. applicationBean is set by the Dagger
 * inject adapter, which creates the fragment and then fills this field before the superclass's
 * members; application comes from the @App annotation. Clicks on the info, feedback and setting
 * rows start activities built by MapIntentBuilder. A successful login event reruns the whole view
 * setup, while an icon-upload event reloads only the avatar.
 */
package com.branoro.map.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.UserInfo;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * mefragment
 * 
 */
@EFragment(R.layout.fragment_me)
public class MeFragment extends MdBaseFragment {

	@App
	RooyeeApplication           application;

	@Inject
	ApplicationBean             applicationBean;

	@ViewById(R.id.common_title_tv)
	TextView                    title;
	@ViewById(R.id.icon)
	ImageView                   icon;
	@ViewById(R.id.name)
	TextView                    name;
	@ViewById(R.id.number)
	TextView                    number;

	@ViewById(R.id.feedback)
	RelativeLayout              feedbacklayout;

	@AfterViews
	void afterView() {
		title.setText(getString(R.string.home_me));

		/* 用户信息 */
		UserInfo userInfo = application.getCurrentUser();
		// With no current user, the name, number and avatar keep whatever the layout or an earlier
		// run set.
		if (userInfo != null) {
			name.setText(userInfo.getCn());
			number.setText(userInfo.getUid());
			applicationBean.loadUrlImageRound(icon, URL.getDownloadUrl(userInfo.getHeadicon()),
			        R.drawable.default_head);
		}

		/* 控制反馈 */
		switch (application.getPackType()) {
			case MAP:
				feedbacklayout.setVisibility(View.VISIBLE);
			break;
			case MMP:
				feedbacklayout.setVisibility(View.GONE);
			break;
			default:
			break;
		}
	}

	/**
	 * clicks
	 */
	@Click(R.id.myinfo)
	void myInfo() {
		startActivity(MapIntentBuilder.buildMyInfo());
	}

	@Click(R.id.myhome)
	void myHome() {
	}

	@Click(R.id.message)
	void message() {
	}

	@Click(R.id.theme)
	void theme() {
	}

	@Click(R.id.feedback)
	void feedback() {
		startActivity(MapIntentBuilder.buildFeedback());
	}

	@Click(R.id.setting)
	void setting() {
		startActivity(MapIntentBuilder.buildSetting());
	}

	public void onEventMainThread(MdEvent.UploadIconEvent event) {
		UserInfo userInfo = application.getCurrentUser();
		if (userInfo != null) {
			// Unlike afterView, this uses the non-round loader, with an extra argument of 90.
			applicationBean.loadUrlImage(icon, URL.getDownloadUrl(userInfo.getHeadicon()), R.drawable.default_head, 90);
		}
	}

	public void onEventMainThread(MdEvent.LoginEvent event) {
		switch (event.getState()) {
			case Success:
				// Rerunning afterView repeats all setup, including the title and feedback
				// visibility, now with the logged-in user.
				afterView();
			break;
			default:
			break;
		}
	}
}
