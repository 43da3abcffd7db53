/*
 * Declares the plugin helper calls carried by AidlStub; the Intent and Bundle travel as
 * Parcelables and the open-file and shake callbacks as binders.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.content.Intent;
import android.os.Bundle;

import com.branoro.web.cb.IOpenFileCallBack;
import com.branoro.web.cb.IShakeCallBack;

import java.util.Map;

/** Binder contract for the plugin helpers of H5 pages (extras, scan, shake, files). */
public interface IPlugin extends IInterface {
    void clearExtra(String widgetId) throws RemoteException;

    String getExtra() throws RemoteException;

    /**
     * The raw Map is written by writeValue as a map and read back as one.
     */
    String getExtra1(String extraPropParam, Map params) throws RemoteException;

    String getExtra2(String param) throws RemoteException;

    /**
     * Its android.content.Intent return type sorts first of all nineteen methods, so it takes
     * FIRST_CALL_TRANSACTION; hasExtra follows, then the six String getters.
     */
    Intent getMatisseIntent(Bundle b) throws RemoteException;

    String getOpenIdentifier() throws RemoteException;

    String getScanExtras() throws RemoteException;

    String getUrlExtras(String prop) throws RemoteException;

    boolean hasExtra(String widgetId) throws RemoteException;

    void initScan(String identifier) throws RemoteException;

    void openFile(String url, IOpenFileCallBack callback) throws RemoteException;

    void setExtra(String identifier) throws RemoteException;

    void setExtraByIdentifier(String widgetId, String extra) throws RemoteException;

    void setExtraNull() throws RemoteException;

    void setScanExtras(String extras) throws RemoteException;

    void shakeStart(IShakeCallBack callBack) throws RemoteException;

    void shakeStop() throws RemoteException;

    void updateTabUnread(int num, String appId) throws RemoteException;

    /**
     * Among the void methods joinMeeting sorts after initScan and before openFile; updateTabUnread
     * takes the last code, FIRST_CALL_TRANSACTION plus 18.
     */
    void joinMeeting(String meetingId, String password, String imuid, String nickName, String extra) throws RemoteException;

    abstract class Stub extends AidlStub implements IPlugin {
        public Stub() {
            super(IPlugin.class);
        }

        public static IPlugin asInterface(IBinder obj) {
            return asInterface(obj, IPlugin.class);
        }
    }
}
