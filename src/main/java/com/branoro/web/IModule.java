/*
 * Declares the H5 module calls carried by AidlStub; ModuleInfo arguments and results go through
 * writeValue and readValue like every other value, and widget lists come back through
 * IAfterGetWidgets callbacks.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.cb.IAfterGetWidgets;

/** Binder contract for the H5 modules (widgets) of the app store. */
public interface IModule extends IInterface {
    /**
     * The table sorts by return type before name, so isExits takes FIRST_CALL_TRANSACTION, the two
     * ModuleInfo getters the next two, increaseCount plus 3, the String getters plus 4 to 6, and
     * add opens the void methods at plus 7.
     */
    void add(ModuleInfo moduleInfo) throws RemoteException;

    String getModulePath(String widgetId) throws RemoteException;

    String getSDFile(String fileId) throws RemoteException;

    String getSDFile2(String widgetId, String fileName) throws RemoteException;

    ModuleInfo getWidget(String identifier) throws RemoteException;

    void getWidgetDetail(String identifier, IAfterGetWidgets back) throws RemoteException;

    void getWidgets(IAfterGetWidgets back, boolean isAll) throws RemoteException;

    void getWidgetsWithoutToken(IAfterGetWidgets back, boolean isAll) throws RemoteException;

    int increaseCount(ModuleInfo moduleInfo) throws RemoteException;

    boolean isExits(ModuleInfo moduleInfo) throws RemoteException;

    void login(String username, String password) throws RemoteException;

    void pwdLogin(String username, String password) throws RemoteException;

    ModuleInfo queryForIdentifier(String identifier) throws RemoteException;

    void refreshModule(ModuleInfo moduleInfo) throws RemoteException;

    void update(ModuleInfo moduleInfo) throws RemoteException;

    abstract class Stub extends AidlStub implements IModule {
        public Stub() {
            super(IModule.class);
        }

        public static IModule asInterface(IBinder obj) {
            return asInterface(obj, IModule.class);
        }
    }
}
