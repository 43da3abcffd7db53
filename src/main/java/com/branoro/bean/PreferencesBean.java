/*
 * Gives a per-user SharedPreferences file from a lazily made, process-wide instance.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.base.BaseApplication;

/**
 * Preferences kept per user.
 */
public class PreferencesBean {
    public static volatile PreferencesBean instance;

    public static PreferencesBean getInstance() {
        // Double-checked creation; volatile makes the instance fully visible to threads that skip
        // the lock.
        if (instance == null) {
            synchronized (PreferencesBean.class) {
                if (instance == null) {
                    instance = new PreferencesBean();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getUserPreferences(String uid) {
        // Uid "42" maps to the file user_42; a null uid gives user_null.
        return BaseApplication.getInstance().getSharedPreferences("user_" + uid, Context.MODE_PRIVATE);
    }
}
