/*
 * Stores or wipes saved credentials in response to login events. A successful login stores the
 * returned login info. A logout clears the stored IDM info, password and login info. A failed
 * login clears the password and login info, but only for a fixed set of server error codes. The
 * start and remove hooks defer to the interface defaults.
 */
package com.drarezo.muc.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.http.error.McHttpException;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.model.LoginInfo;

public class CoreAuthListener implements MucAuthListener {

    @Override
    public void onLoginFail(Throwable throwable) {
        if (throwable instanceof McHttpException) {
            int errorCode = ((McHttpException) throwable).getErrorCode();
            // Any other code, or any exception that is not an McHttpException, leaves the stored
            // credentials in place.
            if (errorCode == 61012 || errorCode == 61003 || errorCode == 61008 || errorCode == 61017 || errorCode == 61018 || errorCode == 61014|| errorCode == 61016) {
                MucRepository.clearPW();
                MucRepository.clearLoginInfo();
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        MucRepository.storeLoginInfo(loginInfo);
    }

    @Override
    public void onLogout() {
        MLog.i("onLogout");
        //登出清0
        MucRepository.storeIdmInfo("");
        MucRepository.clearPW();
        MucRepository.clearLoginInfo();
    }

    @Override
    public void onStartLogin(boolean isPwdLogin) {
        MucAuthListener.super.onStartLogin(isPwdLogin);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void remove() {
        MucAuthListener.super.remove();
    }
}
