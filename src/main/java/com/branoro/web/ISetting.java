/*
 * Declares the lock pattern and notification getters and setters carried by AidlStub; boolean
 * values travel boxed through writeValue.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** Binder contract for the lock pattern and message notification settings. */
public interface ISetting extends IInterface {
    /**
     * The seven boolean getters sort first, at FIRST_CALL_TRANSACTION to plus 6, so this String
     * getter comes eighth at plus 7, and the void setters follow at plus 8 to plus 15.
     */
    String getLockPattern() throws RemoteException;

    boolean isLockPatternEnable() throws RemoteException;

    boolean isLockPatternSet() throws RemoteException;

    boolean isMessageVibrateEnable() throws RemoteException;

    boolean isMessageVoiceEnable() throws RemoteException;

    boolean isNotifyMessageEnable() throws RemoteException;

    boolean isSkipLockPattern() throws RemoteException;

    boolean isVerifyPwdPattern5Times() throws RemoteException;

    void setLockPattern(String pattern) throws RemoteException;

    void setLockPatternEnable(boolean enable) throws RemoteException;

    void setLockPatternSet(boolean islock) throws RemoteException;

    void setMessageNotify(boolean enable) throws RemoteException;

    void setMessageVibrate(boolean enable) throws RemoteException;

    void setMessageVoice(boolean enable) throws RemoteException;

    void setSkipLockPattern(boolean skipLockPattern) throws RemoteException;

    void setVerifyPwdPattern(boolean is5Times) throws RemoteException;

    abstract class Stub extends AidlStub implements ISetting {
        public Stub() {
            super(ISetting.class);
        }

        public static ISetting asInterface(IBinder obj) {
            return asInterface(obj, ISetting.class);
        }
    }
}
