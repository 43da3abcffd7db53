/*
 * Base for the older pages: it supplies a FragmentModule for injection and manages a single
 * loading dialog held in mDialog. showLoading and hideLoading only post work to a main-looper
 * Handler, so they may be called from any thread and take effect on the main thread in call order.
 * onDestroyView queues a hide so the dialog does not outlive the page's view. The handler is
 * created in onCreate, so calling either method before onCreate throws a NullPointerException.
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.activity.BaseActivity;
import com.branoro.common.util.DialogUtil;
import com.lannonix.unicorn.helper.CustomActionBar;
import com.lannonix.unicorn.inject.FragmentModule;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the older generation's fragments: injected with the fragment module, and a loading
 * dialog that can be shown or hidden from any thread.
 */
public class MdBaseFragment extends BaseInjectFragment {

    protected Handler mainHandler;
    protected Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected List<Object> getModules() {
        return Arrays.<Object>asList(new FragmentModule(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
    }

    public CustomActionBar getCustomActionBar() {
        // Works only when the host activity is a BaseActivity; any other host makes the cast throw
        // ClassCastException.
        return ((BaseActivity) getActivity()).getCustomActionBar();
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(final boolean cancel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown when the fragment is detached or its activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // A dialog that is already showing is dismissed and replaced, so a second call
                    // shows a fresh dialog with the new cancel flag.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (mDialog == null) {
                        mDialog = DialogUtil.showDialog(getActivity());
                    }
                    if (mDialog != null && !mDialog.isShowing() && mDialog.getContext() != null) {
                        // cancel true lets the back key and taps outside close the dialog;
                        // showLoading() with no argument passes true.
                        mDialog.setCancelable(cancel);
                        mDialog.setCanceledOnTouchOutside(cancel);
                        mDialog.show();
                    }
                }
            }
        });
    }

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
