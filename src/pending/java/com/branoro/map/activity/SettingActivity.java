/*
 * Settings screen that shows the current language and lock state and sends taps to the account,
 * message, about, debug and login screens. afterViews maps the device locale to mLanguage, an
 * index into mLanguages that the language action sheet later changes. A new choice is saved
 * through LanguageBean and announced on the EventBus. Logout clears the session, opens the login
 * screen for the application's pack type and finishes this screen.
 */
package com.branoro.map.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.MapApplication;
import com.branoro.annto.heplper.AnntoIntentBuilder;
import com.branoro.bean.LanguageBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.SystemUtil;
import com.branoro.ess.heplper.EssIntentBuilder;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends MdBaseActivity {
	/**
	 * Set by SettingActivity$$InjectAdapter together with eventBus.
	 */
	@Inject
	RyConfiguration mRyConfiguration; 
	@App
	MapApplication mApplication;
	
	@Bean
	LoginBean mMdLogin;
	@Bean
	SettingBean mSettingBean;
	@Bean
	LanguageBean languageBean;
	
	@StringArrayRes(R.array.languages)
	String[] mLanguages;
	
	@ViewById(R.id.setting_language_value)
	TextView mLanguageValueTV;
	@ViewById(R.id.setting_account_lock)
	TextView mLockTV;
	@ViewById(R.id.setting_debug_ll)
	View setting_debug_ll;
	@ViewById(R.id.setting_nes_msg_ll)
	View setting_nes_msg_ll;
	
	@Inject
    EventBus eventBus;
	
	/**
	 * 0 for English, 1 for any other language; the same index selects the label in mLanguages and
	 * the action-sheet button, so the array order must match the switch in clickLanguage.
	 */
	int mLanguage;
	
	@AfterViews
	void afterViews(){
		getCustomActionBar().setTitle(getString(R.string.settings));
		Locale locale = SystemUtil.getCurrentLocale(this);
		
		
		// Any non-English locale, French for example, maps to entry 1.
		if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
			mLanguage = 0;
		}else{
			mLanguage = 1;
		}
		
		mLanguageValueTV.setText(mLanguages[mLanguage]);
		
		// Both rows are hidden unconditionally.
		setting_nes_msg_ll.setVisibility(View.GONE);
		setting_debug_ll.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mSettingBean.isLockPatternEnable()){
			mLockTV.setText(R.string.setting_open_lock);
		}else{
			mLockTV.setText(R.string.setting_close_lock);
		}
	}
	
	@Click(R.id.setting_account)
	void clickAccount(){
		// With a pattern already set the user goes to lock settings; otherwise straight to setting
		// a new pattern.
		if(mSettingBean.isLockPatternSet()){
			startActivity(MapIntentBuilder.buildSettingLock());
		}else{
			startActivity(new Intent(MapIntentBuilder.buildSetLock()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	
	@Click(R.id.setting_message)
	void clickMessage(){
		startActivity(MapIntentBuilder.buildSettingMessage());
	}
	
	@Click(R.id.setting_about)
	void clickAbout(){
		startActivity(MapIntentBuilder.buildSettingAbout());
	}
	
	@Click(R.id.setting_languages)
	void clickLanguage(){
		ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// Choosing the current language does nothing: no save, no label change, no event.
				if(mLanguage != index){
					mLanguage = index;
					// An index with no case still updates the label and posts the event but saves
					// no locale.
					switch(mLanguage){
					case 0:
						languageBean.saveSettingLanguage(Locale.ENGLISH);
						break;
					case 1:
						languageBean.saveSettingLanguage(Locale.CHINESE);
						break;
					}
					mLanguageValueTV.setText(mLanguages[index]);
					// Lets other screens listening on the bus reload their text for the new
					// language.
					eventBus.post(new MdEvent.RefreshLanguageEvent());
				}
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

			}
		};
		
		ActionSheet actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle(R.string.cancel)
		.setOtherButtonTitles(mLanguages)
		.setCancelableOnTouchOutside(true)
		.setListener(listener).build();
		actionSheet.show();
	}
	
	@Click(R.id.setting_exit)
	void clicklogout(){
		
		// The session is cleared before any login screen starts.
		mMdLogin.doLogout();
		
		Intent intent = null;
		// A pack type with no matching case starts no screen, but the activity still finishes.
		switch(application.getPackType()){
		case MAP:
			intent = MapIntentBuilder.buildLogin(null, null);
			startActivity(intent);
			break;
		case MMP:
			startActivity(EssIntentBuilder.buildLoginEss(null, null));
			break;
		case ANNTO:
			startActivity(AnntoIntentBuilder.buildLoginAnnto(null, null));
			break;
		}
		finish();
	}
	
	@Click(R.id.setting_debug)
	void clickDebug(){
		startActivity(MapIntentBuilder.buildDebug());
	}
	
	
}
