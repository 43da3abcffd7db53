/*
 * Base fragment that builds its Dagger module from itself and manages one shared loading dialog in
 * mDialog. showLoading and hideLoading post their work to a main-looper Handler, so they can be
 * called from any thread and run in the order they were called. View teardown hides any dialog
 * still open.
 */
package com.branoro.map.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.common.util.DialogUtil;
import com.branoro.fragment.BaseInjectFragment;
import com.lannonix.unicorn.inject.FragmentModule;

import java.util.Arrays;
import java.util.List;

public class MdBaseFragment extends BaseInjectFragment {

	protected Handler mainHandler;
	protected Dialog  mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate, so showLoading and hideLoading must not be called before it.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected List<Object> getModules() {
		return Arrays.<Object> asList(new FragmentModule(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dismissal is posted, so it happens after this method returns.
		this.hideLoading();
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		// Passing true lets the back key and a touch outside the dialog cancel it.
		showLoading(true);
	}

	public void showLoading(final boolean cancel) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && !getActivity().isFinishing()) {
					// A dialog still on screen is dismissed and a new one made, so repeated calls
					// leave one dialog rather than a stack.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}

					if (mDialog == null) {
						mDialog = DialogUtil.showDialog(getActivity());
					}

					if (mDialog != null && !mDialog.isShowing() && mDialog.getContext() != null) {
						mDialog.setCancelable(cancel);
						mDialog.setCanceledOnTouchOutside(cancel);
						mDialog.show();
					}
				}
			}
		});
	}

	/**
	 * 创建加载框
	 */
	public void createLoading() {
		// Unlike showLoading, this runs on the caller's thread and is not posted.
		if (mDialog == null) {
			mDialog = DialogUtil.showDialog(getActivity());
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoading() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}
}
