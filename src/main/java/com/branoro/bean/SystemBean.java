/*
 * Holds the device's system services and the injected jid properties for the app. goToCall picks a
 * contact's number and dials it, or shows a toast when the contact has no number. afterInject must
 * run first, because jidProperty is only set by application.inject.
 */
package com.branoro.bean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The device's services, and calling a contact.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SystemBean {

    @SystemService
    WifiManager wifiManager;
    @SystemService
    TelephonyManager telephonyManager;
    @SystemService
    ActivityManager activityManager;
    @SystemService
    ConnectivityManager connectivityManager;
    @SystemService
    InputMethodManager inputMethodManager;
    @App
    RooyeeApplication application;
    @RootContext
    Context context;
    @Bean
    ApplicationBean applicationBean;
    @Inject
    RyJidProperty jidProperty;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    /** Dials the contact's mobile, else its phone; a toast when it has neither. */
    public void goToCall(Activity activity, String jid) {
        // The mobile number is preferred; the phone number is read only when the mobile number is
        // null or empty.
        String number = jidProperty.getMobile(jid);
        if (TextUtils.isEmpty(number)) {
            number = jidProperty.getPhone(jid);
        }
        if (TextUtils.isEmpty(number)) {
            // Neither number is set, so the user is told and nothing is dialled.
            applicationBean.showToast(R.string.xmpp_no_phone);
            return;
        }
        AppUtils.doCallAction(number, activity);
    }
}
