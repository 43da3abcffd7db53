/*
 * Exposes the lock-pattern and message-notification settings through the ISetting Binder stub.
 * Each getter and setter forwards straight to the SettingBean singleton, with no validation or
 * caching here. The three message getters read SettingBean's "ByCacheInfo" variants, while the
 * matching setters call setMessageNotify, setMessageVibrate and setMessageVoice. The stored
 * context is not read by any method in this class.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;

import com.branoro.bean.SettingBean;
import com.branoro.web.ISetting;

public class ISettingImpl extends ISetting.Stub {
    public final Context context;

    public ISettingImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getLockPattern() throws RemoteException {
        // Returns whatever pattern string SettingBean holds, and setLockPattern stores the
        // caller's string unchanged.
        return SettingBean.getInstance().getLockPattern();
    }

    @Override
    public boolean isLockPatternEnable() throws RemoteException {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    @Override
    public boolean isLockPatternSet() throws RemoteException {
        return SettingBean.getInstance().isLockPatternSet();
    }

    @Override
    public boolean isMessageVibrateEnable() throws RemoteException {
        // These three message getters use SettingBean's cached-info variants rather than the plain
        // getters.
        return SettingBean.getInstance().isMessageVibrateEnableByCacheInfo();
    }

    @Override
    public boolean isMessageVoiceEnable() throws RemoteException {
        return SettingBean.getInstance().isMessageVoiceEnableByCacheInfo();
    }

    @Override
    public boolean isNotifyMessageEnable() throws RemoteException {
        return SettingBean.getInstance().isNotifyMessageEnableByCacheInfo();
    }

    @Override
    public boolean isSkipLockPattern() throws RemoteException {
        return SettingBean.getInstance().isSkipLockPattern();
    }

    @Override
    public boolean isVerifyPwdPattern5Times() throws RemoteException {
        // Paired with setVerifyPwdPattern below, which takes the same flag as is5Times.
        return SettingBean.getInstance().isVerifyPwdPattern5Times();
    }

    @Override
    public void setLockPattern(String pattern) throws RemoteException {
        SettingBean.getInstance().setLockPattern(pattern);
    }

    @Override
    public void setLockPatternEnable(boolean enable) throws RemoteException {
        SettingBean.getInstance().setLockPatternEnable(enable);
    }

    @Override
    public void setLockPatternSet(boolean islock) throws RemoteException {
        SettingBean.getInstance().setLockPatternSet(islock);
    }

    @Override
    public void setMessageNotify(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageNotify(enable);
    }

    @Override
    public void setMessageVibrate(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVibrate(enable);
    }

    @Override
    public void setMessageVoice(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVoice(enable);
    }

    @Override
    public void setSkipLockPattern(boolean skipLockPattern) throws RemoteException {
        SettingBean.getInstance().setSkipLockPattern(skipLockPattern);
    }

    @Override
    public void setVerifyPwdPattern(boolean is5Times) throws RemoteException {
        // Writes the flag that isVerifyPwdPattern5Times reads back.
        SettingBean.getInstance().setVerifyPwdPattern(is5Times);
    }



}
