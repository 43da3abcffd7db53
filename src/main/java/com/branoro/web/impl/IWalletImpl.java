/*
 * Forwards seven payment parameters by reflection to a static wxPay method of ThirdPayBean, in the
 * same order they were received. Because the class is looked up by name at run time, this code
 * needs no compile-time reference to it.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;

import com.drarezo.log.MLog;
import com.branoro.web.IWallet;

import java.lang.reflect.Method;

public class IWalletImpl extends IWallet.Stub {
    public Context appContext;

    public IWalletImpl(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void wxpay(String appId, String partnerId, String prepayId, String packageValue, String timeStamp, String nonceStr, String sign) throws RemoteException {
        try {
            Class<?> clazz = Class.forName("com.drarezo.thirdpay.ThirdPayBean");
            // The lookup must match exactly seven String parameters. Any other signature fails
            // with NoSuchMethodException.
            Method method = clazz.getMethod("wxPay", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
            // The null target works only because wxPay is invoked as a static method.
            method.invoke(null, appId, partnerId, prepayId, packageValue, timeStamp, nonceStr, sign);
        } catch (Exception e) {
            // Every failure is only logged, and the caller gets no indication. This covers a
            // missing class or method and an exception thrown inside wxPay, which arrives wrapped
            // in InvocationTargetException.
            MLog.e("wxpay error:" + e.getMessage());
        }
    }
}
