/*
 * Lets the user change their password by checking the three input fields on the UI thread, then
 * sending an update request from a background thread. On success the user is logged out and the
 * login screen opens. For the MMP package type, two extra rules apply: an empty uid blocks the
 * change, and the new password may not equal the value essBean.getIdcardLast6Num returns for that
 * uid. The commit button is disabled once a request is queued and is re-enabled only when the
 * request fails, because a successful request leaves the screen. When the isMmpModifyPwdFirst
 * extra is set, an MMP notice is shown and Back logs the user out instead of returning.
 */
package com.branoro.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.EssBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.MdLogin;
import com.branoro.common.config.PackageType;
import com.branoro.mmp2.R;
import com.branoro.rest.RequestBean.UpdatePwdRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reset_password)
@OptionsMenu(R.menu.setting)

public class ResetPasswordActivity extends MdBaseActivity{
	
	@Bean
	MdLogin login;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	HttpBean httpBean;
	@App
	RooyeeApplication application;
	@Bean
	EssBean essBean;
	
	@ViewById(R.id.old_password) EditText inputOldPassword;
	@ViewById(R.id.new_password) EditText inputNewPassword;
	@ViewById(R.id.new_password_again) EditText inputNewPasswordAgain;
	@ViewById(R.id.pwd_modify_commit) Button commit;
	
	/**
	 * Stays false when the intent lacks this extra, and then Back behaves normally.
	 */
	@Extra("mmp_modify_pwd")
	boolean isMmpModifyPwdFirst;

	@SuppressWarnings("incomplete-switch")
	@AfterViews
	void afterViews() {
		getCustomActionBar().setTitle(getString(R.string.change_password));
		// Only MMP and MAP are handled. Any other package type leaves the notice with the
		// visibility the layout gives it.
		switch (application.getPackType()) {
			case MMP:
				if (isMmpModifyPwdFirst) {
					findViewById(R.id.reset_mmp_pwd_msg).setVisibility(View.VISIBLE);
				}
				break;
			case MAP:
				findViewById(R.id.reset_mmp_pwd_msg).setVisibility(View.GONE);
				break;
		}
	}

	@Click(R.id.pwd_modify_commit)
	void commit() {
		// The && stops at the first empty field, so only that field's hint is shown as a toast.
		if (checkEditText(inputOldPassword) && checkEditText(inputNewPassword)
				&& checkEditText(inputNewPasswordAgain)) {
			String oldPassword = inputOldPassword.getText().toString().trim();
			String newPassword = inputNewPassword.getText().toString().trim();
			String newPasswordAgain = inputNewPasswordAgain.getText()
					.toString().trim();
			// Lengths are counted after trim, so "  abc12 " becomes "abc12" (5 chars) and is
			// reported as too short. Checks run in this order: length, then match, then differs
			// from old, then the MMP rules.
			if (newPassword.length() >= 6 && newPasswordAgain.length() >= 6) {
				if (newPassword.equals(newPasswordAgain)) {
					if(oldPassword.equals(newPassword)){
						applicationBean.showToast(getString(R.string.pwd_modify_new_old_pwd_can_not_be_same));
					}else{
						if (application.getPackType() == PackageType.MMP) {
							String uid = application.getUid();
							//TODO 检测为什么uid为空
							if(TextUtils.isEmpty(uid)){
								applicationBean.showToast(getString(R.string.ess_change_pwd_error));
								return;
							}
							String idcardLast6 = essBean.getIdcardLast6Num(uid);
							if(newPassword.equals(idcardLast6)){
								applicationBean.showToast(getString(R.string.ess_new_pwd_can_can_not_be_last6));
								return;
							}
						}
						// Disabling the button after queuing the work stops a second tap from
						// sending a duplicate request while this one is pending.
						commitInBackgroud(oldPassword, newPassword,newPasswordAgain);
						commit.setEnabled(false);
					}
				}else{
					applicationBean.showToast(getString(R.string.pwd_modify_two_pwd_not_match));
				}
			}else{
				applicationBean.showToast(getString(R.string.pwd_modify_two_pwd_too_little));
			}
		}
	}

	/**
	 * ENQUEUE always posts to the main thread, even when called from it, so it is safe to call
	 * from the background method.
	 */
	@UiThread(propagation = UiThread.Propagation.ENQUEUE)
	void setCommitButtonEnabled() {
		commit.setEnabled(true);
	}

	@Background
	void commitInBackgroud(String oldPassword, String newPassword,
			String newPasswordAgain) {
		showLoading(false);
		UpdatePwdRequest req = new UpdatePwdRequest();
		req.setUsername(application.getUid());
		req.setOldPwd(oldPassword);
		req.setNewPwd(newPassword);
		req.setConfirmPwd(newPasswordAgain);
		// The request is sent with the session key stored under "user_sessionkey".
		String sessionKey = configuration.getString("user_sessionkey");
		BaseResult baseResult = httpBean.getMdRestClient().updatePwd(req, sessionKey);
		hideLoading();
		// A null result counts as a failure, the same as result false.
		if (baseResult != null && baseResult.isResult()) {
			applicationBean.showToast(R.string.tips_update_pwd_success);
			logout(application.getUid(), null);
		} else {
			applicationBean.showToast(R.string.tips_update_pwd_failed);
			setCommitButtonEnabled();
		}
	}
	
	/**
	 * A null EditText passes. Whitespace-only text passes here but is trimmed to empty before the
	 * length check.
	 */
	private boolean checkEditText(EditText et) {
		if (et != null && TextUtils.isEmpty(et.getText().toString())) {
			applicationBean.showToast(et.getHint().toString());
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (isMmpModifyPwdFirst) {
			logout(application.getUid(), null);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Neither parameter is used. The method logs out, opens login with null arguments, and
	 * finishes this screen.
	 */
	@UiThread
	public void logout(String username, String password) {
		login.doLogout();
		Intent to = RooyeeIntentBuilder.buildLogin(null, null);
		startActivity(to);
		finish();
	}
}
