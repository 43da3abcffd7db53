package com.branoro.bean;

import android.content.Context;

/**
 * The older screens' companion of AppBean: the built AppBean's one instance.
 */
public final class AppBean_ {

    private AppBean_() {
    }

    public static AppBean getInstance_(Context context) {
        return AppBean.getInstance();
    }
}
