/*
 * Shows five message-notification switches, each mirroring one setting in SettingBean, and writes
 * a change back as soon as a switch is toggled. This activity is the single listener for all five
 * and tells them apart by view id. The new-message switch also controls whether the notice-content
 * options are visible.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.branoro.widget.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_message)
@OptionsMenu(R.menu.setting)
public class SettingMessageActivity extends MdBaseActivity implements CompoundButton.OnCheckedChangeListener {
	@ViewById(R.id.setting_message_new_sb)
	SwitchButton mNewSB;
	@ViewById(R.id.setting_message_show_sb)
	SwitchButton mShowMsgSB;
	@ViewById(R.id.setting_message_harass_sb)
	SwitchButton mHarassSB;
	@ViewById(R.id.setting_message_voice_sb)
	SwitchButton mVoiceSB;
	@ViewById(R.id.setting_message_vibration_sb)
	SwitchButton mVibrationSB;
	/**
	 * Made invisible whenever new-message notifications are off.
	 */
	@ViewById(R.id.setting_message_notice_content_ll) View mDynamicView;

	@Bean
	SettingBean mSettingBean;

	@AfterViews
	void afterViews() {
		getCustomActionBar().setTitle(getString(R.string.setting_new_msg));

		mShowMsgSB.setChecked(mSettingBean.showMessagePlain());
		// The do-not-disturb switch shows as on when the client cache reports a stored mute start
		// and end time.
		mHarassSB.setChecked(mSettingBean.getClientCache().isSetMuteStartEndTime());
		mVoiceSB.setChecked(mSettingBean.isMessageVoiceEnable());
		mVibrationSB.setChecked(mSettingBean.isMessageVibrateEnable());

		boolean isNotify = mSettingBean.isNotifyMessageEnable();
		mNewSB.setChecked(isNotify);
		enableResetView(isNotify);

		// Listeners are set after the switches show the stored settings, so showing them writes nothing back.
		mNewSB.setOnCheckedChangeListener(this);
		mShowMsgSB.setOnCheckedChangeListener(this);
		mHarassSB.setOnCheckedChangeListener(this);
		mVoiceSB.setOnCheckedChangeListener(this);
		mVibrationSB.setOnCheckedChangeListener(this);
	}

	private void enableResetView(boolean isEnable) {
		// INVISIBLE keeps the view's space, so the rows below do not shift when notifications are
		// turned off.
		if (isEnable) {
			mDynamicView.setVisibility(View.VISIBLE);
		} else {
			mDynamicView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any id not listed is ignored, so a switch added to the layout writes nothing until it
		// gets a case here.
		switch (buttonView.getId()) {
			case R.id.setting_message_new_sb://接受新消息通知
				// Turning notifications off also hides the notice-content options straight away,
				// matching what afterViews does on open.
				mSettingBean.setMessageNotify(isChecked);
				enableResetView(isChecked);
				break;
			case R.id.setting_message_show_sb://显示消息内容
				mSettingBean.setMessagePlain(isChecked);
				break;
			case R.id.setting_message_harass_sb://消息防骚扰
				// On sets the default mute window, off clears it.
				if (isChecked) {
					mSettingBean.setMuteTime();
				} else {
					mSettingBean.setMuteTime(0, 0);
				}
				break;
			case R.id.setting_message_voice_sb://声音
				mSettingBean.setMessageVoice(isChecked);
				break;
			case R.id.setting_message_vibration_sb://震动
				mSettingBean.setMessageVibrate(isChecked);
				break;
		}
	}

}
