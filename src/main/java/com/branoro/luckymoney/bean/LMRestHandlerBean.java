/*
 * Turns a numeric status code from the red-packet server into display text, using the code map
 * held by LMBean. Codes the map does not know fall back to a fixed failure string.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;

import com.branoro.luckymoney.R;

/** The message a red-packet status code stands for. */
public class LMRestHandlerBean {
    private final Context context;

    private LMRestHandlerBean(Context context) {
        // Holds the application context, so this object never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Not a singleton: each call builds a new, light object.
     */
    public static LMRestHandlerBean getInstance(Context context) {
        return new LMRestHandlerBean(context);
    }

    public String getStatusMsg(int code) {
        String msg = LMBean.getInstance(context).getStatusCodeMap().get(code);
        return msg != null ? msg : context.getString(R.string.lm_grab_fail);
    }
}
