/*
 * Declares the organisation lookups carried by AidlStub, which return their results directly.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;

import java.util.List;

/** Binder contract for organisation lookups. */
public interface IOrganization extends IInterface {
    OrganizationDepart getDepartment(String identifier) throws RemoteException;

    OrganizationUser getUser(String uid, String appKey) throws RemoteException;

    OrganizationUser getUserByEmpId(String empId) throws RemoteException;

    /**
     * The arrays and the returned List go through writeValue; its java.util.List return type sorts
     * after the com.branoro.model ones, giving it the last code, FIRST_CALL_TRANSACTION plus 3.
     */
    List<OrganizationUser> getUserByUidAppkey(String[] uids, String[] appKeys) throws RemoteException;

    abstract class Stub extends AidlStub implements IOrganization {
        public Stub() {
            super(IOrganization.class);
        }

        public static IOrganization asInterface(IBinder obj) {
            return asInterface(obj, IOrganization.class);
        }
    }
}
