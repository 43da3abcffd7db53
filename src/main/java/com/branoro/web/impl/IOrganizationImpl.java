/*
 * Answers organization-directory lookups for other processes through the IOrganization stub.
 * Single lookups by department, by uid and appKey, or by empId read the local DAO first. The two
 * user lookups call Organization only on a local miss and wait at most 2000 ms, using a header
 * whose expire time is 6*60*60*1000 = 21,600,000 ms (six hours). Failures in these single lookups
 * are logged and become null. The batch lookup waits without a time limit and rethrows any failure
 * as a RemoteException.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.web.IOrganization;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 组织通讯录工具类
 */
public class IOrganizationImpl extends IOrganization.Stub {

    /**
     * The context is stored exactly as passed, not converted to the application context.
     */
    public final Context context;

    public IOrganizationImpl(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public OrganizationDepart getDepartment(String identifier) throws RemoteException {
        try {
            // The DAO result is cast to OrganizationDepart. A SQLException is logged and yields
            // null.
            return (OrganizationDepart) OrgDaoFactory.getDepartmentDao(context).queryForId(identifier);
        } catch (SQLException e) {
            String message = "IOrganizationImpl get department error:" + e.getMessage();
            MLog.e(message);
        }
        return null;
    }

    @Nullable
    @Override
    public OrganizationUser getUser(String uid, String appKey) throws RemoteException {
        OrganizationUser user = null;
        try {
            user = OrgDaoFactory.getUserDao(context).searchUserByUid(uid, appKey);
            if (user == null) {
                // Remote fallback is used only when the local search found nothing. The catch
                // below covers a timeout past 2000 ms, a failed request and a failed cast, and
                // returns null in each case.
                user = (OrganizationUser) Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.max().setExpireTime(6 * 60 * 60 * 1000L), uid, appKey).toFuture().get(2000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            String message = "IOrganizationImpl get user error:" + e.getMessage();
            MLog.e(message);
        }
        return user;
    }

    @Nullable
    @Override
    public OrganizationUser getUserByEmpId(String empId) throws RemoteException {
        OrganizationUser user = null;
        try {
            // Searches by empId alone, passing null for the two other filters.
            user = OrgDaoFactory.getUserDao(context).searchUserByEmpId(empId, null, null, OrgRequestHeaderBuilder.max());
            if (user == null) {
                user = (OrganizationUser) Organization.getInstance(context).getUser5(OrgRequestHeaderBuilder.max().setExpireTime(6 * 60 * 60 * 1000L), empId, null, null).toFuture().get(2000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            String message = "IOrganizationImpl get user by emp error:" + e.getMessage();
            MLog.e(message);
        }
        return user;
    }


    @Override
    public List<OrganizationUser> getUserByUidAppkey(String[] uids, String[] appKeys) throws RemoteException {
        try {
            // get() has no timeout, so the Binder thread waits until Organization answers. Any
            // Throwable becomes a RemoteException carrying only its message.
            return (List<OrganizationUser>) Organization.getInstance(context).getUsers(uids, appKeys, null).toFuture().get();
        } catch (Throwable e) {
            MLog.e(e);
            throw new RemoteException(e.getMessage());
        }
    }
}
