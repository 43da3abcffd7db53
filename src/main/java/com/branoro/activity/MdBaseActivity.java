/*
 * Base activity that applies a theme chosen by the application's pack type, reports page views to
 * the Umeng analytics agent, manages one shared loading dialog, and drives an app-lock flag. A
 * receiver registered in onCreate sets AppStatus.IS_LOCK in two cases: a system-dialog close whose
 * reason is home key, recent apps, lock or assist, or the screen turning off. The next onResume of
 * any subclass then starts the pattern unlock check and clears the flag.
 */
package com.branoro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.AppStatus;
import com.branoro.bean.MdLogin_;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.PatternUtil;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.umeng.analytics.MobclickAgent;

public class MdBaseActivity extends BaseInjectActivity {
    protected Context mContext;
    protected Dialog mDialog;
    protected LocalBroadcastManager mBroadcastManager;

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    private MdLogin_ mdLogin;
    private ScreenBroadcastReceiver mScreenBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        RooyeeApplication rooyeeApplication = (RooyeeApplication) getApplication();
        // CONNECT gets ConnectStyle, while MAP has an empty statement and falls through to MMP, so
        // both get MapStyle; other pack types keep the manifest theme. This runs before
        // super.onCreate so the theme is in place when the window is set up.
        switch (rooyeeApplication.getPackType()) {
            case CONNECT:
                setTheme(R.style.ConnectStyle);
                break;
            case MAP:
                ;
            case MMP:
                setTheme(R.style.MapStyle);
                break;
            default:
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mScreenBroadcast = new ScreenBroadcastReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver stays registered from here until onDestroy, so lock events are caught even
        // while the activity is stopped.
        registerReceiver(mScreenBroadcast, intent);
        mdLogin = MdLogin_.getInstance_(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page start and end are keyed by the runtime subclass name, so each subclass is reported
        // as its own page.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // The flag is cleared right after the unlock check starts, so only the first activity to
        // resume after a lock event runs it.
        if(AppStatus.IS_LOCK) {
            PatternUtil.checkAndStartUnlockActivity(this);
            AppStatus.IS_LOCK = false;
        }

        // Token refresh runs on every resume unless doNotStartService is set.
        if(!doNotStartService){
            mdLogin.updateToken(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenBroadcast != null)
            unregisterReceiver(mScreenBroadcast);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(final boolean cancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing is dismissed and replaced by a new one. An
                // existing dialog that is not showing is reused and shown, and the cancel argument
                // sets both back-key and outside-touch cancelling.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (mDialog == null) {
                    mDialog = DialogUtil.showDialog(activity);
                }
                if (mDialog != null && !mDialog.isShowing() && mDialog.getContext() != null) {
                    mDialog.setCancelable(cancel);
                    mDialog.setCanceledOnTouchOutside(cancel);
                    mDialog.show();
                }
            }
        });
    }

    public void createLoading(){
        // Only builds the dialog when none exists and does not show it or set its cancel flags, so
        // a later showLoading call reuses it.
        if (mDialog == null) {
            mDialog = DialogUtil.showDialog(this);
        }
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that exists but is not showing is kept, so one made by createLoading
                // survives this call.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While the lock flag is already set, broadcasts are ignored. Otherwise any of the
            // four listed close reasons, or a screen-off, sets it, and any other reason leaves it
            // unchanged.
            if (intent == null || AppStatus.IS_LOCK) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // Home键
                    AppStatus.IS_LOCK = true;
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 长按Home 最近使用的程序列表
                    AppStatus.IS_LOCK = true;
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                    AppStatus.IS_LOCK = true;
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    // Samsung 长按Home

                    AppStatus.IS_LOCK = true;
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                AppStatus.IS_LOCK = true;
            }
        }

    }

}
