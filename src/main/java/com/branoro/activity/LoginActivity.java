/*
 * Login screen that prefills the account fields from intent extras or stored login data, checks
 * what the user types, and starts the XMPP login service with the name, password and domain. The
 * result comes back as a LoginEvent in onEventMainThread, which opens the main screen on success.
 * AndroidAnnotations and Dagger fill the fields before afterViews runs. afterViews wires listeners
 * that switch each field's clear button, icon and hint. Picking a different language saves it and
 * restarts this screen in a fresh task.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.LanguageBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AndroidUtils;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_login)
public class LoginActivity extends MdBaseActivity{
	
	private final static String TAG = LoginActivity.class.getSimpleName();
	
	@App
	RooyeeApplication application;

	@ViewById(R.id.login)
	Button mLoginBtn;

	@ViewById(R.id.login_username_et)
	EditText mUsernameET;
	
	@ViewById(R.id.login_password_et)
	EditText mPasswordET;

	@ViewById(R.id.login_user_clear)
	ImageButton mUserClearIB;
	
	@ViewById(R.id.login_pwd_clear)
	ImageButton mPwdClearIB;
	
	@ViewById(R.id.login_language)
	TextView mLanguageTV;
	
	@ViewById(R.id.login_can_not)
	TextView mCanNotLoginTV;
	
	@ViewById(R.id.login_forget_password)
	TextView mForgetPassword;
	
	@ViewById(R.id.login_scrollview)
	ScrollView mScrollView;
	
	@Inject
	RyConfiguration mConfiguration;
	
	@Bean
	ApplicationBean applicationBean;
	
	@Bean
	LanguageBean languageBean;
	
	@StringArrayRes(R.array.languages)
	String[] mLanguages;
	
	/**
	 * Optional prefill values from the launching intent; they may be null, and clickLogin
	 * overwrites both with what was typed.
	 */
	@Extra("user")
	String mUsername;
	
	@Extra("password")
	String mPassword;
	
	/**
	 * Index into the language action sheet: 0 means English, 1 means any other current language.
	 */
	int mLanguage;
	
	/**
	 * The login screen neither starts the service nor shows an action bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		doNotStartService = true;
		noActionBar = true;
		super.onCreate(savedInstanceState);
	}
	

	@AfterViews
	protected void afterViews(){
		mUsernameET.addTextChangedListener(new LoginTextWatcher(mUsernameET, mUserClearIB));
		mPasswordET.addTextChangedListener(new LoginTextWatcher(mPasswordET, mPwdClearIB));
		
		// icons[0] is the unfocused icon and icons[1] the focused one; the hint string is restored
		// when focus leaves.
		mUsernameET.setOnFocusChangeListener(new LoginFocusChange(mUsernameET, mUserClearIB,new int[]{R.drawable.ic_user,R.drawable.ic_user_input},R.string.login_input_account));
		mPasswordET.setOnFocusChangeListener(new LoginFocusChange(mPasswordET, mPwdClearIB,new int[]{R.drawable.ic_pwd_lock,R.drawable.ic_pwd_lock_input},R.string.login_input_password));
		
		// Both clear buttons start hidden; the listeners only reveal them after later text or
		// focus changes.
		mUserClearIB.setVisibility(View.INVISIBLE);
		mPwdClearIB.setVisibility(View.INVISIBLE);
		
		// Only an English locale gives 0, so a French locale, for example, gives 1.
		if (SystemUtil.getCurrentLocale(this).getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			mLanguage = 0;
		} else {
			mLanguage = 1;
		}

		// Runs after the text watchers are attached, so any prefilled text fires them and shows
		// its clear button.
		fillLastUserData();
		
		// CONNECT and MAP show the "can not login" hint, and MMP shows the forget-password link.
		switch (application.getPackType()) {
		case CONNECT:
		case MAP:
			mCanNotLoginTV.setVisibility(View.VISIBLE);
			mForgetPassword.setVisibility(View.GONE);
			break;
		case MMP:
			mCanNotLoginTV.setVisibility(View.GONE);
			mForgetPassword.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * An extra username wins over stored data. The password only ever comes from the extra and is
	 * never read from storage.
	 */
	private void fillLastUserData(){
		switch (application.getPackType()) {
		case MAP: 
		case MMP: 
			if (TextUtils.isEmpty(mUsername)) {
				mUsername = configuration.getString("sys_last_login_uid");
			}
			
			if(!TextUtils.isEmpty(mUsername)){
				mUsernameET.setText(mUsername);
				
				if (!TextUtils.isEmpty(mPassword)) {
					mPasswordET.setText(mPassword);
				}else{
					mPasswordET.setText("");
				}
				
			}else{
				mUsernameET.setText("");
				mPasswordET.setText("");
			}
			break;
		case CONNECT: 
			if (TextUtils.isEmpty(mUsername)) {
				// CONNECT falls back first to the stored last JID, then to the first entry of the
				// login history.
				mUsername = configuration.getString("sys_last_login_jid");

				if (TextUtils.isEmpty(mUsername)) {
					List<String> login_history = AppUtils.getLoginJids(configuration);
					if (login_history != null && !login_history.isEmpty()) {
						mUsername = login_history.get(0);
					}
				}

				if (!TextUtils.isEmpty(mUsername)) {
					// A fallback JID is written back as the current user JID; a username taken
					// from the extra is not.
					configuration.setUserJid(mUsername);
				}
			}
			
			if(!TextUtils.isEmpty(mUsername)){
				// The field shows only the name part, so "user@host" appears as "user".
				mUsernameET.setText(XMPPUtils.parseName(mUsername));
			
				if (!TextUtils.isEmpty(mPassword)) {
					mPasswordET.setText(mPassword);
				}else{
					mPasswordET.setText("");
				}
				
			}else{
				mUsernameET.setText("");
				mPasswordET.setText("");
			}
			break;
		}
	}
	
	@Click(R.id.login)
	void clickLogin() {
		// Validation checks run in order, and the first failing one shows a toast and stops.
		mUsername = mUsernameET.getText().toString();
		mPassword = AndroidUtils.getEditText(mPasswordET);
		
		if (TextUtils.isEmpty(mUsername)) {
			applicationBean.showToast(R.string.login_username_cannot_be_empty);
			return;
		}

		if (TextUtils.isEmpty(mPassword)) {
			applicationBean.showToast(R.string.login_password_cannot_be_empty);
			return;
		}
		
		// Passwords shorter than four characters are rejected, so "abc" fails here.
		if(mPassword.length() < 4){
			applicationBean.showToast(R.string.login_password_short);
			return;
		}
		
		String domain = mConfiguration.getString("sys_domain");

		// In escape mode the whole input, "@" included, is escaped into the node name and
		// sys_domain is kept. Otherwise "user@host" splits into name "user" and domain "host".
		if (mConfiguration.getBoolean("sys_escape_username")) {
			mUsername = XMPPUtils.escapeNode(mUsername);
		} else {
			if (mUsername.contains("@")) {
				domain = XMPPUtils.parseServer(mUsername);
				mUsername = XMPPUtils.parseName(mUsername);
			}
		}

		// Login is asynchronous: the loading indicator stays until onEventMainThread receives the
		// result.
		startService(RooyeeIntentBuilder.buildXMPPServiceLogin(this, mUsername, mPassword, domain));
		showLoading();
	}
	
	@Click(R.id.login_can_not)
	void clickCannot(){
		DialogUtil.showCommonToast(this, R.string.login_forget_msg);
	}
	
	@Click(R.id.login_forget_password)
	void clickForget(){
		startActivity(RooyeeIntentBuilder.buildForgetPassword());
	}
	
	@Click(R.id.login_language)
	void clickChangeLanguage(){
		ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
			
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// Picking the language already in use does nothing. A new choice saves the locale,
				// then restarts the login screen with no prefilled user or password, clearing the
				// old task.
				if (mLanguage != index) {
					mLanguage = index;
                    switch (mLanguage) {
                    case 0:
                        languageBean.saveSettingLanguage(Locale.ENGLISH);
                        break;

                    case 1:
                        languageBean.saveSettingLanguage(Locale.CHINESE);
                        break;
                    }
                    startActivity(RooyeeIntentBuilder.buildLogin(null, null).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
			}
			
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		};
		
		
		ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())  
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(mLanguages)  
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .build();
		sheet.show();
	}
	
	/**
	 * Shows the clear button while the field has text and hides it when the field is empty.
	 */
	private class LoginTextWatcher implements TextWatcher{
		private View view; 
		private int id;
		private ImageButton clear;
		
		public LoginTextWatcher(View view,ImageButton clear){
			this.view = view;
			this.id = view.getId();
			this.clear = clear; 
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(TextUtils.isEmpty(s)){
				clear.setVisibility(View.INVISIBLE);
			}else{
				clear.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {}
		
	}
	
	@Click(R.id.login_user_clear)
	void clickClearUser(){
		mUsernameET.setText("");
	}
	
	@Click(R.id.login_pwd_clear)
	void clickClearPwd(){
		mPasswordET.setText("");
	}
	
	private class LoginFocusChange implements View.OnFocusChangeListener {
		private EditText editText;
		private ImageButton clearBtn;
		private int[] icons;
		private int hint;
		
		public LoginFocusChange(EditText editText,ImageButton clearBtn,int[] icons,int hint){
			this.editText = editText;
			this.clearBtn = clearBtn;
			this.icons = icons;
			this.hint = hint;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus with empty text leaves the clear button as it is; the text watcher
			// shows it once text is typed.
			if(hasFocus){
				final String result = editText.getText().toString();
				if (result.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
				}
				editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
				editText.setHint("");
			}else{
				
				// Losing focus always hides the clear button, even when the field holds text.
				clearBtn.setVisibility(View.INVISIBLE);
				editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
				editText.setHint(hint);
				
			}
		}
	}
	
	/**
	 * Loading is hidden for every login state, but only Success leaves this screen; any other
	 * state keeps the user here to retry.
	 */
	public void onEventMainThread(MdEvent.LoginEvent event) {
		hideLoading();
		switch(event.getState()){
		case Success:
			startActivity(RooyeeIntentBuilder.buildMain("login").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		}
	}
	
	/**
	 * On finger lift in either field it schedules a scroll. It returns false so the EditText still
	 * handles the touch itself, such as focus and cursor placement.
	 */
	@Touch({ R.id.login_username_et, R.id.login_password_et })
	boolean onEditTextTouch(View view, MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (view.getId() == R.id.login_username_et
					|| view.getId() == R.id.login_password_et) {
				changeScrollView();
			}
			break;
		}
		return false;
	}
	
	/**
	 * Runs on the UI thread 500 ms after the call and scrolls toward the bottom of the scroll
	 * view.
	 */
	@UiThread(delay = 500, propagation = UiThread.Propagation.REUSE)
	void changeScrollView(){
		mScrollView.smoothScrollTo(0, mScrollView.getHeight());
	}
}
