package com.branoro.bean;

import android.content.Context;

/**
 * The older screens' companion of ContactBean: the built ContactBean's instance.
 */
public final class ContactBean_ {

    private ContactBean_() {
    }

    public static ContactBean getInstance_(Context context) {
        return ContactBean.getInstance(context);
    }
}
