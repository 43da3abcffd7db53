package com.drarezo.start.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarezo.util.ToastUtils;
import com.branoro.mmp2.R;

/**
 * Called back by the launcher once a pinned shortcut has been added.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showShort(context, R.string.p_start_shortcut_added);
    }
}
