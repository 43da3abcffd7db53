/*
 * Records a new unlock pattern in two rounds. The first valid pattern of at least three cells is
 * kept and mirrored in a read-only preview. The second must match it exactly, and then the MD5 of
 * its sequence is saved through SettingBean together with the set and enable flags, and the screen
 * closes after 500 ms. mTime tracks the round, and the clear link returns to round one. The skip
 * link shows only when the "from" extra is non-empty.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.MD5Util;
import com.branoro.mmp2.R;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 设置手机锁
 */
@EActivity(R.layout.activity_set_lock)
public class SetLockActivity extends MdBaseActivity {

	@ViewById(R.id.lock_view)
	LockPatternView mLockView;

	@ViewById(R.id.lock_preview)
	LockPatternView mLockPreView;

	@ViewById(R.id.lock_set_tips)
	TextView mTipsTV;

	@ViewById(R.id.lock_clear_pattern)
	TextView mClearTV;

	@ViewById(R.id.lock_set_skip)
	TextView mSkipTV;

	@Bean
	SettingBean mSettingBean;

	@Bean
	ApplicationBean applicationBean;

	@Extra("from")
	String from;

	/**
	 * Index 0 holds the first round's sequence and index 1 holds the confirmation.
	 */
	private String[] mPatterns;

	/**
	 * 0 means waiting for the first pattern and 1 means waiting for confirmation. It never passes
	 * 1, because a match closes the screen.
	 */
	private int mTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, so they already hold when the base class's onCreate
		// runs.
		doNotStartService = true;
		noActionBar = true;
		super.onCreate(savedInstanceState);
	}

	@Click(R.id.lock_set_skip)
	void skipClick() {
		// Skipping saves no pattern and only records the skip flag.
		mSettingBean.setSkipLockPattern(true);
		finish();
	}

	@Click(R.id.lock_clear_pattern)
	void clearClick() {
		// Returns to round one. mPatterns[0] is simply overwritten by the next first pattern.
		mTime = 0;
		mTipsTV.setText(R.string.lock_set_clear_unlock_pic);
		mClearTV.setVisibility(View.INVISIBLE);
		mLockPreView.clearPattern();
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	protected void afterViews() {
		mLockPreView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// LockPatternView只能观看不能操作
				return true;
			}
		});

		mPatterns = new String[2];
		mLockView.setTactileFeedbackEnabled(false);
		mLockView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {

				// A pattern that is too short is rejected without changing mTime. For example, two
				// cells in the confirmation round show the error and the round stays at 1.
				if (pattern != null && pattern.size() >= 3) {
					mClearTV.setVisibility(View.VISIBLE);
					String data = LockPatternUtils.convertToSequence(pattern);
					if (mTime == 0) {
						mLockPreView.setPattern(LockPatternView.DisplayMode.Correct, pattern);
						mPatterns[0] = data;
						mTipsTV.setText(R.string.lock_set_confirm_lock_pwd);
						clearPattern(mLockView);
						mTime++;
					} else if (mTime == 1) {
						mPatterns[1] = data;
						// On a mismatch mTime stays 1, so the next attempt is checked against the
						// same first pattern.
						if (mPatterns[0].equals(mPatterns[1])) {
							// Only the MD5 hash of the sequence is stored.
							String value = MD5Util.getMd5(data);
							mSettingBean.setLockPattern(value);
							mSettingBean.setLockPatternSet(true);
							mSettingBean.setLockPatternEnable(true);
							lockSuccess();
						} else {
							applicationBean.showToast(R.string.lock_set_confirm_not_matter);
							mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							clearPattern(mLockView);
						}
					}

				} else {
					applicationBean.showToast(R.string.lock_set_pwd_error);
					mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					clearPattern(mLockView);
				}
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}
		});
		mSkipTV.setVisibility(TextUtils.isEmpty(from) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The 500 ms delay keeps the drawn pattern, including a Wrong display, visible briefly before
	 * it is cleared.
	 */
	@UiThread(delay = 500)
	void clearPattern(LockPatternView view) {
		view.clearPattern();
	}

	@UiThread(delay = 500)
	void lockSuccess() {
		finish();
	}
}
