/*
 * Lock-pattern settings screen: the switch shows and writes SettingBean's enable flag, and the
 * reset row is visible only while the lock is enabled. Tapping reset opens the set-lock screen
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.branoro.map.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.branoro.bean.SettingBean;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.widget.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_lock)
@OptionsMenu(R.menu.setting)
public class SettingLockActivity extends MdBaseActivity {
	
	@Bean
	SettingBean mSettingBean;
	
	@ViewById(R.id.setting_lock_bottom_line)
	View mLineView;
	@ViewById(R.id.setting_lock_switch)
	SwitchButton mLockSB;
	@ViewById(R.id.setting_lock_reset_ll)
	View mResetView;
	
	@AfterViews
	void afterViews(){
		
		getCustomActionBar().setTitle(getString(R.string.setting_lock_set));
		
		boolean enable = mSettingBean.isLockPatternEnable();
		// The state is set before the listener is attached, so restoring it does not write back to
		// SettingBean.
		mLockSB.setChecked(enable);
		resetViewEnable(enable);
		
		mLockSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean enable) {
				// Each toggle is saved at once and then updates the reset row.
				mSettingBean.setLockPatternEnable(enable);
				resetViewEnable(enable);
			}
		});
		
	}
	
	private void resetViewEnable(boolean enable){
		if(enable){
			mLineView.setVisibility(View.VISIBLE);
			mResetView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the rows keep their space in the layout.
			mLineView.setVisibility(View.INVISIBLE);
			mResetView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Click({R.id.setting_lock_reset_ll,R.id.setting_lock_change_ll})
	void onClick(View view){
		switch(view.getId()){
		case R.id.setting_lock_reset_ll:
			startActivity(MapIntentBuilder.buildSetLock().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.setting_lock_change_ll:
			break;
		}
	}
}
