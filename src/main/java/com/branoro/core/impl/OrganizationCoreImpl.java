/*
 * Keeps a local SQLite copy of the organisation tree, with departments and users filled from
 * OrgClient, and answers the UI lists as cursors over that copy. The network is asked first; on
 * failure most readers fall back to what is stored and pass the error on only when nothing is
 * stored. Users carry timestamps, so getUser and getUsers can skip the service while a copy is
 * fresh. redirect deletes the database and drops the lazily built client for the next account, and
 * syncOrganization walks the whole tree breadth-first on an io thread, reporting progress through
 * EventBus.
 */
package com.branoro.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import app.eventbus.network.service.ServiceBuilder;

import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.IOrgContext;
import com.branoro.bean.ConfigBean;
import com.branoro.core.OrgClient;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.fragment.OrgProgressFragment;
import com.branoro.mmp2.R;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PagerUserData;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.error.PageNotFoundException;
import com.branoro.rest.interceptor.OrgInterceptor;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import g.v.o.cache.CacheTransformer;
import g.v.o.contact.ContactMerger;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

/**
 * The organisation: fetched from the organisation service and kept in the local database, which
 * answers the lists (as cursors) and serves as the cache of users.
 */
public class OrganizationCoreImpl {
    /**
     * Page size for paged user loading; a page shorter than this ends the paging.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Page size used to fetch all of a department's users in one request.
     */
    public static final int ALL = 10000;
    public static final String PREF_NAME = "organization";
    /**
     * Preference key holding the access list the local copy was built with.
     */
    public static final String KEY_CONTACT_ACCESS = "contact_access";

    public final Context context;
    public final IOrgContext orgContext;
    public OrgClient orgClient;

    /**
     * Keeps the application context; casting it to IOrgContext requires the application class to
     * implement that interface, or construction throws ClassCastException.
     */
    public OrganizationCoreImpl(Context context) {
        this.context = context.getApplicationContext();
        this.orgContext = (IOrgContext) this.context;
    }

    public OrgClient getOrgClient() {
        // Built once and reused; redirect clears it so the next call reads the server URL again.
        if (orgClient == null) {
            orgClient = new ServiceBuilder.Builder()
                    .client(OkHttpClientFactory.createClientBuilder().addInterceptor(new OrgInterceptor(orgContext)))
                    .baseUrl(orgContext.getOrgServerUrl())
                    .create(OrgClient.class);
        }
        return orgClient;
    }

    public OrganizationUserDao userDao() {
        OrgDaoFactory.getDepartmentDao(context);
        return OrgDaoFactory.getUserDao(context);
    }

    public static <T> T data(Result<T> result) throws McHttpException {
        // A failed result becomes McHttpException with the server's code and message; a successful
        // result can still hold null data, which callers check.
        if (!result.isSuccess()) {
            throw new McHttpException(result.getCode(), result.getMsg());
        }
        return result.getData();
    }

    /**
     * The top of the tree; its children are the top departments.
     */
    public OrganizationDepart getRoot() {
        // The root has no deptId; a null deptId is what saveChildren and departmentCursor treat as
        // the top level.
        OrganizationDepart root = new OrganizationDepart();
        root.setDepartmentName(context.getString(R.string.organization));
        return root;
    }

    /**
     * Drops the users held in memory, so the next reads go to the database and the service.
     */
    public void reset() {
        userDao().clearCache();
    }

    /**
     * Closes and removes the local copy, for the next account.
     */
    public void redirect() {
        // The helper is closed before the database file is deleted.
        OrgDaoFactory.close();
        context.deleteDatabase(OrgDaoFactory.DATABASE_NAME);
        // Dropping the client makes getOrgClient rebuild it with the server URL of the next
        // account.
        orgClient = null;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The access list the local copy was fetched with.
     */
    public String getConfigContactAccess() {
        return preferences().getString(KEY_CONTACT_ACCESS, null);
    }

    /**
     * The access list has changed: what was fetched with the old one is dropped.
     */
    public Observable<Boolean> accessFilter() {
        // The work runs at subscription, on whichever scheduler the caller picks.
        return Observable.fromCallable(() -> {
            clearTables();
            // The current access list is stored only after the tables are cleared, so a failed
            // clear leaves the old value in place.
            preferences().edit().putString(KEY_CONTACT_ACCESS, ConfigBean.getInstance().get("user_contacts_user_access")).apply();
            return true;
        });
    }

    /**
     * Deletes every department and user row, then empties the in-memory user cache so no old user
     * remains there.
     */
    public void clearTables() throws java.sql.SQLException {
        OrgDaoFactory.getDepartmentDao(context).deleteBuilder().delete();
        userDao().deleteBuilder().delete();
        reset();
    }

    // ---------------------------------------------------------------- departments

    public void saveChildren(String parentId, List<OrganizationDepart> children) throws java.sql.SQLException {
        // Replaces the stored children of one parent: rows with that parentId, or with a null
        // parentId for the top level, are deleted before the new list is written.
        DeleteBuilder<OrganizationDepart, String> delete = OrgDaoFactory.getDepartmentDao(context).deleteBuilder();
        if (parentId == null) {
            // SQL equality never matches NULL, so the top level needs isNull rather than eq.
            delete.where().isNull("parentId");
        } else {
            delete.where().eq("parentId", parentId);
        }
        delete.delete();
        long now = System.currentTimeMillis();
        for (OrganizationDepart child : children) {
            // Each child is stamped with the parent it was fetched under and the fetch time.
            child.parentId = parentId;
            child.timestamp = now;
            OrgDaoFactory.getDepartmentDao(context).createOrUpdate(child);
        }
    }

    public Observable<List<OrganizationDepart>> fetchChildren(OrganizationDepart node, int contactsType) {
        return getOrgClient().getChildrenDepartments(node.getDeptId(), contactsType).map(result -> {
            // data throws on a failed result; a successful null list counts as empty, so the
            // stored children are still cleared.
            List<OrganizationDepart> children = data(result) == null ? Collections.<OrganizationDepart>emptyList() : result.getData();
            saveChildren(node.getDeptId(), children);
            return children;
        });
    }

    public void saveUsers(String deptId, List<OrganizationUser> users, boolean replace) throws java.sql.SQLException {
        // With replace, the department's existing users are removed first, so users who left it
        // disappear; paged loading passes replace only for page 1.
        if (replace) {
            DeleteBuilder<OrganizationUser, String> delete = userDao().deleteBuilder();
            delete.where().eq("departmentNumber", deptId);
            delete.delete();
        }
        for (OrganizationUser user : users) {
            // Users without their own department get the requested one, so the department query in
            // childrenCursor finds them.
            if (user.getDeptId() == null) {
                user.setDeptId(deptId);
            }
            userDao().updateOrInsertUser(user);
        }
    }

    public Cursor departmentCursor(String deptId) {
        SQLiteDatabase database = OrgDaoFactory.getHelper(context).getReadableDatabase();
        // Top-level rows are those with a null parentId; rows are ordered by the sort column.
        return deptId == null
                ? database.rawQuery("SELECT * FROM OrganizationDepart WHERE parentId IS NULL ORDER BY sort", null)
                : database.rawQuery("SELECT * FROM OrganizationDepart WHERE parentId = ? ORDER BY sort", new String[]{deptId});
    }

    /**
     * The stored departments, then the stored users, of a department.
     */
    public Cursor childrenCursor(OrganizationDepart node) {
        userDao();
        Cursor departments = departmentCursor(node.getDeptId());
        // The root has no users, so only departments are returned for it.
        if (node.getDeptId() == null) {
            return departments;
        }
        Cursor users = OrgDaoFactory.getHelper(context).getReadableDatabase().rawQuery(
                "SELECT * FROM OrganizationUser WHERE departmentNumber = ? ORDER BY positionIdx, pinyin, cn", new String[]{node.getDeptId()});
        // MergeCursor lists departments first, then users, so positions below the department count
        // are departments.
        return new MergeCursor(new Cursor[]{departments, users});
    }

    /**
     * When the service can't be reached, what is stored answers, if anything is.
     */
    public Cursor storedOr(OrganizationDepart node, Throwable e) {
        Cursor cursor = childrenCursor(node);
        // If nothing is stored, the original error is rethrown instead of showing an empty list;
        // the cursor is closed first so it does not leak.
        if (cursor.getCount() == 0) {
            cursor.close();
            throw Exceptions.propagate(e);
        }
        return cursor;
    }

    public Observable<Cursor> getChildrenDeptCursor(OrganizationDepart node, int contactsType) {
        // Fetched children are saved, then read back from the database, so the cursor follows the
        // stored sort order.
        return fetchChildren(node, contactsType)
                .map(children -> departmentCursor(node.getDeptId()))
                .onErrorReturn(e -> {
                    // The same fallback as storedOr, over departments only.
                    Cursor cursor = departmentCursor(node.getDeptId());
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        throw Exceptions.propagate(e);
                    }
                    return cursor;
                });
    }

    public Observable<Cursor> getChildrenCursor(OrgRequestHeaderBuilder builder, OrganizationDepart node, int contactsType) {
        // No users are fetched for the root; otherwise every user of the department is fetched in
        // one page and replaces the stored ones.
        Observable<Boolean> users = node.getDeptId() == null ? Observable.just(true)
                : getOrgClient().getDepartmentUsers(node.getDeptId(), 1, ALL, builder.build(), contactsType).map(result -> {
            PagerUserData page = data(result);
            saveUsers(node.getDeptId(), page == null || page.list == null ? Collections.<OrganizationUser>emptyList() : page.list, true);
            return true;
        });
        // concatMap starts the users request only after the children are saved; a failure in
        // either falls back to the stored cursor.
        return fetchChildren(node, contactsType).concatMap(children -> users)
                .map(ok -> childrenCursor(node))
                .onErrorReturn(e -> storedOr(node, e));
    }

    /**
     * Loads the next page of users of the department into the local copy and answers all that is
     * loaded. Moving to another department starts again at page 1.
     */
    public Observable<Cursor> getChildrenCursorByPage(PagerUserData.Storage storage, OrgRequestHeaderBuilder builder, OrganizationDepart node, int page, int contactsType) {
        // Restarts at page 1 when the department changed, or when the storage has no next page and
        // the caller asked for page 1 or less. Example: storage at page 3 of department A, called
        // for department B with page 5, so the page becomes 1.
        if (!TextUtils.equals(storage.deptId, node.getDeptId()) || storage.getPage() <= 0 && page <= 1) {
            storage.deptId = node.getDeptId();
            storage.setPage(1);
            page = 1;
        }
        final int pageNum = page;
        // Departments are refreshed only with the first page; later pages go straight to users.
        Observable<List<OrganizationDepart>> departments = pageNum == 1 ? fetchChildren(node, contactsType) : Observable.just(Collections.<OrganizationDepart>emptyList());
        // For the root an empty PagerUserData is used, so no user request is made and the same
        // mapping still runs.
        return departments.concatMap(children -> node.getDeptId() == null ? Observable.just(new PagerUserData())
                        : getOrgClient().getDepartmentUsers(node.getDeptId(), pageNum, PAGE_SIZE, builder.build(), contactsType).map(OrganizationCoreImpl::data))
                .map(data -> {
                    List<OrganizationUser> users = data.list == null ? Collections.<OrganizationUser>emptyList() : data.list;
                    if (node.getDeptId() != null) {
                        saveUsers(node.getDeptId(), users, pageNum == 1);
                    }
                    // A short page ends the paging: with PAGE_SIZE 50, 50 users on page 2 set the
                    // next page to 3, while 12 users set 0, meaning no more pages.
                    storage.setPage(users.size() < PAGE_SIZE ? 0 : pageNum + 1);
                    storage.setException(null);
                    return childrenCursor(node);
                })
                .onErrorReturn(e -> {
                    // When the storage asks for errors to be thrown, the error goes on; otherwise
                    // it is recorded, paging stops and the stored rows are shown.
                    if (storage.isThrowException()) {
                        throw Exceptions.propagate(e);
                    }
                    storage.setException(new PageNotFoundException(e));
                    storage.setPage(0);
                    return childrenCursor(node);
                });
    }

    /**
     * The departments from the top down to the department; from the local copy when the service
     * can't be reached.
     */
    public Observable<List<OrganizationDepart>> getDepartments(String deptId, int contactsType) {
        // An empty id has no path, so no request is made.
        if (TextUtils.isEmpty(deptId)) {
            return Observable.just(Collections.emptyList());
        }
        // Each department on the path is upserted with a fresh timestamp; unlike saveChildren,
        // nothing is deleted.
        return getOrgClient().getDepartmentPath(deptId, contactsType).map(result -> {
            List<OrganizationDepart> path = data(result) == null ? Collections.<OrganizationDepart>emptyList() : result.getData();
            long now = System.currentTimeMillis();
            for (OrganizationDepart depart : path) {
                depart.timestamp = now;
                OrgDaoFactory.getDepartmentDao(context).createOrUpdate(depart);
            }
            return path;
        }).onErrorReturn(e -> {
            List<OrganizationDepart> path = new ArrayList<>();
            OrganizationDepart depart = OrgDaoFactory.getDepartmentDao(context).queryForId(deptId);
            // When the service fails, the path is rebuilt by following parentId upward and
            // inserting each department at the front, which gives top-down order; a parent that is
            // not stored ends the walk.
            while (depart != null) {
                path.add(0, depart);
                depart = depart.getParentId() == null ? null : OrgDaoFactory.getDepartmentDao(context).queryForId(depart.getParentId());
            }
            // If the department itself is not stored, the network error is rethrown.
            if (path.isEmpty()) {
                throw Exceptions.propagate(e);
            }
            return path;
        });
    }

    /**
     * The path to the user's department.
     */
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(OrgRequestHeaderBuilder builder, OrganizationUser user, int contactsType) {
        // A null user, or one without a department, gives an empty list without a request.
        return getDepartments(user == null ? null : user.getDeptId(), contactsType);
    }

    public Observable<List<OrganizationDepart>> searchDept(String keyword, long limit, long offset, int contactsType) {
        // A successful result with null data gives an empty list.
        return getOrgClient().searchDept(keyword, limit, offset, contactsType)
                .map(result -> data(result) == null ? Collections.<OrganizationDepart>emptyList() : result.getData());
    }

    // ---------------------------------------------------------------- users

    public OrganizationUser save(OrganizationUser user) {
        userDao().updateOrInsertUser(user);
        return user;
    }

    /**
     * The stored user, in the department when one is named, with its other positions.
     */
    public OrganizationUser stored(String uid, String appKey, String deptId) {
        try {
            // Without an app key, any row with the uid matches; a user can have one row per
            // position.
            List<OrganizationUser> rows = TextUtils.isEmpty(appKey)
                    ? userDao().queryForEq("uid", uid)
                    : userDao().queryBuilder().where().eq("uid", uid).and().eq("appkey", appKey).query();
            OrganizationUser main = rows.isEmpty() ? null : rows.get(0);
            for (OrganizationUser row : rows) {
                // Prefers the row in the named department, else the main position; the last match
                // wins, and with no match the first row is kept.
                if (TextUtils.isEmpty(deptId) ? row.isMainPosition() : TextUtils.equals(deptId, row.getDeptId())) {
                    main = row;
                }
            }
            if (main != null && rows.size() > 1) {
                // The other rows become the chosen row's otherPositions; with a single row the
                // field is left as loaded.
                main.otherPositions = new ArrayList<>(rows);
                main.otherPositions.remove(main);
            }
            return main;
        } catch (java.sql.SQLException e) {
            // A database error is logged and reported as no stored user.
            MLog.e(e);
            return null;
        }
    }

    /**
     * The stored user while it is younger than the builder's expiry, else the user from the
     * service, else the stored one.
     */
    public Observable<OrganizationUser> getUser(OrgRequestHeaderBuilder builder, String uid, String appKey, String deptId) {
        // The request runs only if subscribed, and its user is saved before being emitted.
        Observable<OrganizationUser> remote = getOrgClient().getUser(uid, appKey, deptId, builder.build()).map(result -> save(data(result)));
        // The stored copy is read at once on the calling thread, before any subscription.
        OrganizationUser local = stored(uid, appKey, deptId);
        if (local == null) {
            return remote;
        }
        // CacheTransformer judges freshness against the builder's expiry time; a stale copy
        // triggers the request, and if the request fails the stale copy is emitted instead of the
        // error.
        return Observable.just(local).compose(new CacheTransformer<>(builder.getExpireTime()))
                .concatMap(cache -> cache.fresh ? Observable.just(cache.value) : remote.onErrorReturnItem(cache.value));
    }

    public Observable<OrganizationUser> getUser(OrgRequestHeaderBuilder builder, String uid, String appKey) {
        return getUser(builder, uid, appKey, null);
    }

    /**
     * The user with this employee id.
     */
    public Observable<OrganizationUser> getUser5(OrgRequestHeaderBuilder builder, String empId, String appKey, String deptId) {
        // Deferred, so the lookup happens at subscription; a stored match is returned without any
        // check of its age.
        return Observable.defer(() -> {
            OrganizationUser local = userDao().searchUserByEmpId(empId, appKey, deptId, builder);
            return local != null ? Observable.just(local)
                    : getOrgClient().getUserByEmpId(empId, appKey, deptId, builder.build()).map(result -> save(data(result)));
        });
    }

    /**
     * The users, from the local copy where fresh enough and from the service for the rest.
     */
    public Observable<List<OrganizationUser>> getUsers(OrgRequestHeaderBuilder builder, String[] uids, String[] appKeys) {
        return Observable.defer(() -> {
            List<OrganizationUser> users = new ArrayList<>();
            List<String> missingUids = new ArrayList<>();
            List<String> missingAppKeys = new ArrayList<>();
            for (int i = 0; i < uids.length; i++) {
                // A missing or short appKeys array falls back to the base app key. Example: three
                // uids with one app key use the base key for the second and third.
                String appKey = appKeys != null && i < appKeys.length ? appKeys[i] : orgContext.getBaseAppKey();
                OrganizationUser local = stored(uids[i], appKey, null);
                // Fresh means stored less than the expiry time ago; all other uids are requested
                // in one batch.
                if (local != null && System.currentTimeMillis() - local.getTimestamp() < builder.getExpireTime()) {
                    users.add(local);
                } else {
                    missingUids.add(uids[i]);
                    missingAppKeys.add(appKey);
                }
            }
            if (missingUids.isEmpty()) {
                return Observable.just(users);
            }
            // Fetched users are appended after the fresh ones, so the order can differ from uids,
            // and uids the server leaves out are simply absent.
            return getOrgClient().getUsers(TextUtils.join(",", missingUids), TextUtils.join(",", missingAppKeys), builder.build())
                    .map(result -> {
                        // data throws on a failed result, which fails the whole list, including
                        // the fresh users.
                        if (data(result) != null) {
                            for (OrganizationUser user : result.getData()) {
                                users.add(save(user));
                            }
                        }
                        return users;
                    });
        });
    }

    public Observable<List<OrganizationUser>> getUsers(OrgRequestHeaderBuilder builder, String... uids) {
        return getUsers(builder, uids, null);
    }

    public Observable<List<OrganizationUser>> getUsers(String[] uids, String[] appKeys, String[] deptIds) {
        // Without department ids, the batched lookup is used.
        if (deptIds == null || deptIds.length == 0) {
            return getUsers(OrgRequestHeaderBuilder.min(), uids, appKeys);
        }
        OrgRequestHeaderBuilder builder = OrgRequestHeaderBuilder.min();
        // With department ids, users are fetched one by one and in order, so the list follows
        // uids; if deptIds is shorter than uids, the remaining users get no department.
        return Observable.range(0, uids.length)
                .concatMap(i -> getUser(builder, uids[i],
                        appKeys != null && i < appKeys.length ? appKeys[i] : orgContext.getBaseAppKey(),
                        i < deptIds.length ? deptIds[i] : null))
                .toList().toObservable();
    }

    public List<OrganizationUser> getUsersByIds(String[] uids) {
        // Blocks the calling thread until the users arrive; errors are thrown from blockingFirst.
        return getUsers(OrgRequestHeaderBuilder.min(), uids).blockingFirst();
    }

    public Observable<List<OrganizationUser>> searchUser(OrgRequestHeaderBuilder builder, String keyword, String afterUid, long limit, long offset, int contactsType) {
        return getOrgClient().searchUser(keyword, afterUid, limit, offset, builder.build(), contactsType).map(result -> {
            List<OrganizationUser> users = data(result) == null ? Collections.<OrganizationUser>emptyList() : result.getData();
            // Each hit is saved, so later lookups can find it locally.
            for (OrganizationUser user : users) {
                save(user);
            }
            return users;
        });
    }

    public Observable<List<OrganizationUser>> searchUser(OrgRequestHeaderBuilder builder, String keyword, String afterUid, long limit, long offset) {
        // Passes contactsType 0.
        return searchUser(builder, keyword, afterUid, limit, offset, 0);
    }

    // ---------------------------------------------------------------- starred contacts

    /**
     * The contact groups with their users; the contacts are kept locally too.
     */
    public Observable<Result<List<ContactGroup>>> getListContactsGroup(OrgRequestHeaderBuilder builder) {
        // The request runs on the io scheduler; a failed or empty result is passed on unchanged,
        // so the caller sees the server's code.
        return getOrgClient().getListContactsGroupByEmpId().subscribeOn(Schedulers.io()).concatMap(result -> {
            if (!result.isSuccess() || result.getData() == null) {
                return Observable.just(result);
            }
            ArrayMap<String, ContactUserMap> userMaps = new ArrayMap<>();
            List<ContactUserMap> all = new ArrayList<>();
            for (ContactGroup group : result.getData()) {
                if (group.getContactUserMaps() != null) {
                    for (ContactUserMap map : group.getContactUserMaps()) {
                        // Keyed by uid: a user in several groups keeps only its last mapping in
                        // the map, while all keeps every entry.
                        userMaps.put(map.getUid(), map);
                        all.add(map);
                    }
                }
            }
            // The collected mappings go to the contact map DAO's replace before any user lookup,
            // even when the list is empty.
            OrgDaoFactory.getContactUserMapDao(context).replace(all);
            if (all.isEmpty()) {
                return Observable.just(result);
            }
            String[] uids = new String[all.size()];
            String[] appKeys = new String[all.size()];
            for (int i = 0; i < all.size(); i++) {
                uids[i] = all.get(i).getUid();
                appKeys[i] = all.get(i).getAppKey();
            }
            // The users are resolved through getUsers, from the local copy while fresh, and
            // ContactMerger then combines them with the mappings into the result.
            return getUsers(builder, uids, appKeys).map(new ContactMerger(this, userMaps, result));
        });
    }

    // ---------------------------------------------------------------- full sync

    public void showProgressDialog(FragmentActivity activity) {
        OrgProgressFragment.newInstance().show(activity.getSupportFragmentManager());
    }

    /**
     * Fetches the whole tree, department by department, reporting progress; ends with
     * HideSyncLoadingEvent whatever the outcome.
     */
    public void syncOrganization(boolean clear) {
        // Runs on the io scheduler once subscribed here; the returned Disposable is not kept.
        Observable.fromCallable(() -> {
            if (clear) {
                clearTables();
            }
            // Breadth-first: each department's children join the end of the queue, starting from
            // the root, which has no id.
            ArrayDeque<OrganizationDepart> queue = new ArrayDeque<>();
            queue.add(getRoot());
            int done = 0;
            while (!queue.isEmpty()) {
                OrganizationDepart depart = queue.poll();
                // Blocking is possible because the loop already runs on an io thread; a failed
                // fetch throws and ends the sync.
                queue.addAll(fetchChildren(depart, 0).blockingFirst());
                if (depart.getDeptId() != null) {
                    // All users of each department are fetched in one request with a null fields
                    // argument, and they replace the stored users.
                    PagerUserData page = data(getOrgClient().getDepartmentUsers(depart.getDeptId(), 1, ALL, null, 0).blockingFirst());
                    saveUsers(depart.getDeptId(), page == null || page.list == null ? Collections.<OrganizationUser>emptyList() : page.list, true);
                }
                done++;
                // The percentage is departments done over done plus queued, so it can drop as new
                // departments are found. Example: after the root, with 4 children queued, 1*100/5
                // = 20.
                EventBus.getDefault().post(new SyncOrganizationEvent(done * 100 / (done + queue.size()), depart.getName()));
            }
            return done;
        }).subscribeOn(Schedulers.io()).subscribe(done -> EventBus.getDefault().post(new HideSyncLoadingEvent()), e -> {
            MLog.e(e);
            EventBus.getDefault().post(new HideSyncLoadingEvent());
        });
    }
}
