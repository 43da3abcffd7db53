package com.branoro.common.util;

import android.app.Activity;

import com.branoro.bean.PatternBean;
import com.branoro.bean.PatternBean_;

public final class PatternUtil {

    private PatternUtil() {
    }

    /**
     * Starts the unlock screen when a lock pattern is set and enabled; true when it did. The unlock
     * screen itself is never locked.
     */
    public static boolean checkAndStartUnlockActivity(final Activity activity) {
        return PatternBean_.getInstance_(activity).checkAndStartUnlockActivity(new PatternBean.Filter() {
            @Override
            public boolean apply(String name) {
                return activity.getClass().getSimpleName().startsWith("SettingUnlockActivity");
            }
        });
    }
}
