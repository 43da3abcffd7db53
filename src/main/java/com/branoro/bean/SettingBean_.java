package com.branoro.bean;

import android.content.Context;

/**
 * The older screens' companion of SettingBean: their settings are the built SettingBean's.
 */
public final class SettingBean_ {

    private SettingBean_() {
    }

    public static SettingBean getInstance_(Context context) {
        return SettingBean.getInstance();
    }
}
