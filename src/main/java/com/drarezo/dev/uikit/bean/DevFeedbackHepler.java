/*
 * Turns rapid repeated taps on a view into a hidden gesture that opens a developer dialog. State
 * is kept in public fields across clicks: times counts down from 10, clickTimeMillis holds the
 * previous tap time, and toast is reused so that only one countdown toast is visible at a time.
 */
package com.drarezo.dev.uikit.bean;

import android.view.View;
import android.widget.Toast;

import com.drarezo.base.BaseActivity;
import com.drarezo.dev.DeveloperBean;
import com.branoro.fragment.McDialogFragment;

public class DevFeedbackHepler {
    public int times = 10;
    public long clickTimeMillis;
    public Toast toast;

    public static DevFeedbackHepler newInstance() {
        return new DevFeedbackHepler();
    }

    public void bindListener(final BaseActivity activity, View view) {
        view.setOnClickListener((v) -> {
            times--;
            long currentTimeMillis = System.currentTimeMillis();
            // The first tap only records its time, but times has already dropped to 9.
            if (clickTimeMillis == 0) {
                clickTimeMillis = currentTimeMillis;
            } else {
                // Each tap within 2000 ms of the previous one continues the sequence and moves the
                // reference time forward.
                if (currentTimeMillis - clickTimeMillis <= 2000) {
                    clickTimeMillis = currentTimeMillis;
                    // The countdown toast shows from the sixth tap on (times 4 down to 1); earlier
                    // taps give no feedback.
                    if (times < 5 && times > 0) {
                        if (toast != null)
                            toast.cancel();
                        toast = Toast.makeText(activity, String.format("还有%d次进入开发者模式", times), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // On the tenth quick tap the state is reset so the gesture can be repeated,
                    // then a non-cancelable developer dialog is shown.
                    if (times == 0) {
                        clickTimeMillis = 0;
                        times = 10;
                        if (toast != null)
                            toast.cancel();

                        McDialogFragment fragment = McDialogFragment.newInstance(DeveloperBean.create(activity));
                        fragment.setCancelable(false);
                        fragment.show(activity.getSupportFragmentManager());
                    }
                } else {
                    // A gap of more than 2000 ms resets everything, so the next tap counts as a
                    // fresh first tap.
                    clickTimeMillis = 0;
                    times = 10;
                }
            }
        });
    }
}
