/*
 * Reads and writes OrganizationUser rows and keeps an LruCache of users keyed uid@appkey.
 * updateOrInsertUser builds each row's key as uid@appkey@deptId, writing the main row plus one row
 * per other position. Lookups sort by mainPosition descending, so the row with the highest
 * mainPosition value comes first. searchUserByUid and updateOrInsertUser fill the cache, update
 * evicts the entry it changed, and getUserFromCache falls back to searchUserByUid on a miss. SQL
 * errors are logged and end up as null or as no change.
 */
package com.branoro.database.dao;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.drarezo.log.MLog;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * Users of the local organisation copy, with a memory cache keyed uid@appkey.
 */
public class OrganizationUserDao extends BaseDaoImpl<OrganizationUser, String> {

    /**
     * Holds up to 500 entries, since LruCache counts each entry as size 1 by default.
     */
    public final LruCache<String, OrganizationUser> cache = new LruCache<>(500);

    public OrganizationUserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, OrganizationUser.class);
    }

    /**
     * Returns the factory's static field without creating it, so the result is null until
     * OrgDaoFactory.getUserDao has run, and again after OrgDaoFactory.close.
     */
    public static OrganizationUserDao getInstance() {
        return OrgDaoFactory.userDao;
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * The user's row in its main department, else any row of the user.
     */
    public OrganizationUser searchUserByUid(String uid, String appKey) {
        // A null or empty uid returns null without querying.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        try {
            QueryBuilder<OrganizationUser, String> query = queryBuilder();
            Where<OrganizationUser, String> where = query.where().eq("uid", uid);
            // Without an appKey, the match spans every appkey.
            if (!TextUtils.isEmpty(appKey)) {
                where.and().eq("appkey", appKey);
            }
            // queryForFirst returns null when no row matches.
            OrganizationUser user = query.orderBy("mainPosition", false).queryForFirst();
            if (user != null) {
                // The cache key uses the found row's own appkey rather than the argument, so a
                // search without an appKey still caches under a full uid@appkey.
                cache.put(uid + "@" + user.getAppkey(), user);
            }
            return user;
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    /**
     * A stored user with this employee id, in the given department when one is named, no older
     * than the builder's expiry.
     */
    public OrganizationUser searchUserByEmpId(String empId, String appKey, String deptId, OrgRequestHeaderBuilder builder) {
        // A null or empty empId returns null without querying. Unlike searchUserByUid, this method
        // never fills the cache.
        if (TextUtils.isEmpty(empId)) {
            return null;
        }
        try {
            QueryBuilder<OrganizationUser, String> query = queryBuilder();
            Where<OrganizationUser, String> where = query.where().eq("empId", empId);
            if (!TextUtils.isEmpty(appKey)) {
                where.and().eq("appkey", appKey);
            }
            // The department filter is added only when deptId is given. Otherwise any department's
            // row can match.
            if (!TextUtils.isEmpty(deptId)) {
                where.and().eq("departmentNumber", deptId);
            }
            OrganizationUser user = query.orderBy("mainPosition", false).queryForFirst();
            // A row counts as stale once the milliseconds since getTimestamp() reach
            // getExpireTime(). For example, a row stored at 1000 and read at 4000 with expiry 3000
            // gives 3000 >= 3000, so the result is null. A null builder skips the check.
            if (user != null && builder != null && System.currentTimeMillis() - user.getTimestamp() >= builder.getExpireTime()) {
                return null;
            }
            return user;
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    public OrganizationUser getUserFromCache(String uid, String appKey) {
        // A cache hit skips the database. On a miss, searchUserByUid queries the database and
        // caches what it finds.
        OrganizationUser user = cache.get(uid + "@" + appKey);
        return user != null ? user : searchUserByUid(uid, appKey);
    }

    public OrganizationUser queryForPhoneNumber(String phoneNumber) {
        try {
            // Matches on either mobile or telephonenumber. There is no orderBy, so which row comes
            // first when several match is not fixed.
            return queryBuilder().where().eq("mobile", phoneNumber).or().eq("telephonenumber", phoneNumber).queryForFirst();
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    /**
     * Stores the user stamped with the current time, with its other positions as their own rows.
     */
    public void updateOrInsertUser(OrganizationUser user) {
        try {
            // Builds the composite key uid@appkey@deptId before createOrUpdate, so each department
            // of the same user gets its own key.
            user.key = user.getUid() + "@" + user.getAppkey() + "@" + user.getDeptId();
            // This timestamp is what searchUserByEmpId later measures staleness against.
            user.setTimestamp(System.currentTimeMillis());
            createOrUpdate(user);
            // The cache key leaves out the department, so the last user stored for a uid and
            // appkey pair is the one cached.
            cache.put(user.getUid() + "@" + user.getAppkey(), user);
            if (user.getOtherPositions() != null) {
                for (OrganizationUser position : user.getOtherPositions()) {
                    // Each position takes the parent's uid and appkey before its key is built, so
                    // uid lookups find it too. Positions share the parent's timestamp and are not
                    // put in the cache.
                    position.uid = user.getUid();
                    position.appkey = user.getAppkey();
                    position.key = position.getUid() + "@" + position.getAppkey() + "@" + position.getDeptId();
                    position.setTimestamp(user.getTimestamp());
                    createOrUpdate(position);
                }
            }
        } catch (SQLException e) {
            // The error is logged, and rows already written before the failure stay stored.
            MLog.e(e);
        }
    }

    public void updateOrInsertUsers(List<OrganizationUser> users) {
        // Each user is stored on its own. A failure is logged inside updateOrInsertUser and the
        // loop goes on.
        for (OrganizationUser user : users) {
            updateOrInsertUser(user);
        }
    }

    public void updateUserPhoto(String uid, String appKey, String photo) {
        update(uid, appKey, "photo", photo);
    }

    public void updateUserSignature(String uid, String appKey, String signature) {
        update(uid, appKey, "signature", signature);
    }

    public void update(String uid, String appKey, String column, String value) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<OrganizationUser, String> update = updateBuilder();
            // column is a raw column name. The value is applied to every row of this uid and
            // appKey, every department's row alike.
            update.updateColumnValue(column, value).where().eq("uid", uid).and().eq("appkey", appKey);
            update.update();
            // Evicts the entry rather than editing the cached object, so the next getUserFromCache
            // reloads the changed row.
            cache.remove(uid + "@" + appKey);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }
}
