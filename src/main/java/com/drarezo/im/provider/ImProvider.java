/*
 * A read-only content provider that serves the IM database's message, session, team, member and
 * named tables to other components by URI, and forwards two team share-file operations through
 * call(). query() maps the URI to a table and an optional key filter, merges that key with the
 * caller's selection arguments, and registers the resulting cursor for change notifications on the
 * same URI. The static parseCursor overloads turn a positioned cursor row into IMMessage,
 * IMSession or Member objects. The matcher is static and shared, and only matches after onCreate
 * has registered the patterns.
 */
package com.drarezo.im.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImHttpException;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.Member;
import com.drarezo.log.MLog;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

import app.database.ImSqliteOpenHelper;
import app.im.managers.GroupManagerProvider;

import java.util.ArrayList;
import java.util.List;

import lib.collections.ListUtils;

/**
 * Only reads are implemented: insert, delete, update and getType return null or zero without
 * touching the database.
 */
public class ImProvider extends ContentProvider {
    public static final String TAG = ImProvider.class.getSimpleName();

    /**
     * Match codes returned by mUriMatcher. Each one selects a case in query(), and the even/odd
     * pairs distinguish a whole table from a single keyed row.
     */
    public static final int IM_MESSAGE = 0;
    public static final int IM_MESSAGE_ID = 1;
    public static final int IM_SESSION = 2;
    public static final int IM_SESSION_ID = 3;
    public static final int IM_GROUP = 4;
    public static final int IM_GROUP_ID = 5;
    /**
     * 群成员查询接口
     */
    public static final int IM_MEMBER = 6;
    /**
     * Matches "table/<name>", which queries whatever table is named in the second path segment.
     */
    public static final int IM_TABLE = 7;

    /**
     * Starts with NO_MATCH, so any URI not registered in onCreate matches as -1 and falls through
     * every case in query().
     */
    public static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Suffix appended to the package name, so for a package "a.b" the authority is
     * "a.b.provider.im".
     */
    public static final String AUTHORITY = ".provider.im";

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY;
    }


    @Override
    public boolean onCreate() {
        // getContext() is null only before the provider is attached; returning false reports that
        // creation failed.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Patterns using # accept only numeric segments, while those using * accept any text, so
        // session ids must be digits but team ids need not be.
        mUriMatcher.addURI(getAuthority(context), "message", IM_MESSAGE);
        mUriMatcher.addURI(getAuthority(context), "message/#", IM_MESSAGE_ID);
        mUriMatcher.addURI(getAuthority(context), "session", IM_SESSION);
        mUriMatcher.addURI(getAuthority(context), "session/#", IM_SESSION_ID);
        mUriMatcher.addURI(getAuthority(context), "group", IM_GROUP);
        mUriMatcher.addURI(getAuthority(context), "group/*", IM_GROUP_ID);
        mUriMatcher.addURI(getAuthority(context), "member/*", IM_MEMBER);
        // "table/*"：按路径中的表名直接查询
        mUriMatcher.addURI(getAuthority(context), "table/*", IM_TABLE);
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Runs before the database is fetched, so an unregistered URI still reaches the builder
        // with no table set.
        int mch = mUriMatcher.match(uri);
        SQLiteDatabase db = ImSqliteOpenHelper.getInstance().getReadableDatabase();
        if (db == null) {
            return null;
        }


        // Collects values for the ? placeholders added by appendWhere; combine() places them ahead
        // of the caller's own arguments.
        List<String> list = new ArrayList<>();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        // limit, groupBy and distinct travel as URI query parameters because ContentProvider.query
        // has no arguments for them; absent parameters stay null and are ignored by the builder.
        String limit = uri.getQueryParameter("limit");
        String groupBy = uri.getQueryParameter("groupBy");
        String distinct = uri.getQueryParameter("distinct");
        // Presence alone enables DISTINCT, so "?distinct=false" still turns it on.
        if (distinct != null) {
            sqLiteQueryBuilder.setDistinct(true);
        }
        switch (mch) {
            case IM_MESSAGE:
                sqLiteQueryBuilder.setTables("message");
                break;
            case IM_MESSAGE_ID:
                sqLiteQueryBuilder.setTables("message");
                sqLiteQueryBuilder.appendWhere("id=?");
                // For "message/42" the path segments are ["message", "42"], so index 1 is the id
                // bound to "id=?".
                list.add(uri.getPathSegments().get(1));
                break;
            case IM_SESSION:
                sqLiteQueryBuilder.setTables("session");
                break;
            case IM_SESSION_ID:
                sqLiteQueryBuilder.setTables("session");
                sqLiteQueryBuilder.appendWhere("id=?");
                list.add(uri.getPathSegments().get(1));
                break;
            case IM_GROUP:
                sqLiteQueryBuilder.setTables("TeamInfo");
                break;
            case IM_GROUP_ID:
                sqLiteQueryBuilder.setTables("TeamInfo");
                sqLiteQueryBuilder.appendWhere("team_id=?");
                // The team id comes from a * segment, so it is bound as text rather than parsed as
                // a number.
                list.add(uri.getPathSegments().get(1));
                break;
            case IM_MEMBER:
                sqLiteQueryBuilder.setTables("Member");
                sqLiteQueryBuilder.appendWhere("team_id=?");
                list.add(uri.getPathSegments().get(1));
                break;
            // The table name is wrapped as a quoted identifier, so a segment like ab"c becomes
            // "ab""c" and is read as one name.
            case IM_TABLE:
                // 把tablename作为标识符引用后赋进去
                sqLiteQueryBuilder.setTables(quoteIdentifier(uri.getPathSegments().get(1)));
                break;
        }
        // SQLiteQueryBuilder puts the appendWhere clause before the caller's selection, joined
        // with AND, so the combined arguments must list the key first. For example, "message/42"
        // with selection "type=?" and args ["3"] yields WHERE (id=?) AND (type=?) with ["42",
        // "3"].
        Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, combine(list, selectionArgs), groupBy, null, sortOrder, limit);
        if (cursor != null) {
            // Lets observers of this URI be told to requery when notifyChange is called for it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Doubles each embedded double quote and wraps the result in double quotes, which is how SQL
     * escapes quoted identifiers.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Builds a new array with the URI-derived values first and the caller's args after. When the
     * URI adds none, the caller's array, possibly null, is returned unchanged. For example, list
     * ["7"] and params null give ["7"].
     */
    private String[] combine(List<String> list, String[] params) {
        int listSize = list.size();
        if (listSize == 0) {
            return params;
        }
        // Null caller arguments count as zero, so only the list values are copied.
        int paramsLen = (params != null ? params.length : 0);
        String[] combine = new String[listSize + paramsLen];
        for (int i = 0; i < listSize; i++) {
            combine[i] = list.get(i);
        }
        for (int i = 0; i < paramsLen; i++) {
            combine[listSize + i] = params[i];
        }
        return combine;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Copies one message row into the given object and returns that same object. The cursor must
     * already be on a row, and each named column must be in the projection, because getColumnIndex
     * returns -1 for a missing column.
     */
    @NonNull
    public static IMMessage parseCursor(@NonNull Cursor cursor, @NonNull IMMessage imMessage) {
        imMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
        imMessage.setSId(cursor.getString(cursor.getColumnIndex("sId")));
        imMessage.setScene(cursor.getString(cursor.getColumnIndex("scene")));
        imMessage.setFId(cursor.getString(cursor.getColumnIndex("fId")));
        imMessage.setFName(cursor.getString(cursor.getColumnIndex("fName")));
        imMessage.setToId(cursor.getString(cursor.getColumnIndex("toId")));
        imMessage.setAtAppkeys(cursor.getString(cursor.getColumnIndex("atAppkeys")));
        imMessage.setAtIds(cursor.getString(cursor.getColumnIndex("atIds")));
        imMessage.setReadAppkeys(cursor.getString(cursor.getColumnIndex("readAppkeys")));
        imMessage.setReadIds(cursor.getString(cursor.getColumnIndex("readIds")));
        imMessage.setForwardId(cursor.getString(cursor.getColumnIndex("forwardId")));
        imMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
        imMessage.setSubType(cursor.getInt(cursor.getColumnIndex("subType")));
        imMessage.setBody(cursor.getString(cursor.getColumnIndex("body")));
        imMessage.setSetting(cursor.getString(cursor.getColumnIndex("setting")));
        imMessage.setPush(cursor.getString(cursor.getColumnIndex("push")));
        imMessage.setMid(cursor.getString(cursor.getColumnIndex("mid")));
        imMessage.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        imMessage.setRemoteExt(cursor.getString(cursor.getColumnIndex("remoteExt")));
        imMessage.setMsgState(cursor.getString(cursor.getColumnIndex("msgState")));
        imMessage.setMsgLocalSeq(cursor.getString(cursor.getColumnIndex("msgLocalSeq")));
        imMessage.setMsgLocalExt(cursor.getString(cursor.getColumnIndex("msgLocalExt")));
        imMessage.setMsgDeliveryState(cursor.getInt(cursor.getColumnIndex("msgDeliveryState")));
        imMessage.setMsgDownloadState(cursor.getString(cursor.getColumnIndex("msgDownloadState")));
        imMessage.setMsgIsDeleted(cursor.getInt(cursor.getColumnIndex("msgIsDeleted")));
        imMessage.setMsgIsRemoteRead(cursor.getInt(cursor.getColumnIndex("msgIsRemoteRead")));
        imMessage.setIsLocalRead(cursor.getInt(cursor.getColumnIndex("isLocalRead")));
        imMessage.setfApp(cursor.getString(cursor.getColumnIndex("fApp")));
        imMessage.setApp_key(cursor.getString(cursor.getColumnIndex("app_key")));
        imMessage.setVisible(cursor.getInt(cursor.getColumnIndex("visible")));
        imMessage.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
        imMessage.setSq(cursor.getInt(cursor.getColumnIndex("sq")));
        imMessage.setIsAtMe(cursor.getInt(cursor.getColumnIndex("isAtMe")));
        return imMessage;
    }

    /**
     * Fills a session from the current row. Flag columns become true only when they hold exactly
     * 1, so 0, 2 or NULL (read as 0) all give false.
     */
    @NonNull
    public static IMSession parseCursor(@NonNull Cursor cursor, @NonNull IMSession session) {
        session.setId(cursor.getInt(cursor.getColumnIndex("id")));
        session.setSid(cursor.getString(cursor.getColumnIndex("sid")));
        session.setName(cursor.getString(cursor.getColumnIndex("name")));
        session.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        session.setLast(cursor.getLong(cursor.getColumnIndex("last")));
        session.setServiceNo(cursor.getString(cursor.getColumnIndex("serviceNo")));
        session.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        session.setShown(cursor.getInt(cursor.getColumnIndex("isShown")) == 1);
        session.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        session.setTop(cursor.getInt(cursor.getColumnIndex("isTop")) == 1);
        session.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        session.setHasAt(cursor.getInt(cursor.getColumnIndex("hasAt")));
        session.setAidType(cursor.getInt(cursor.getColumnIndex("aid_type")));
        session.setMute(cursor.getInt(cursor.getColumnIndex("mute")) == 1);
        return session;
    }

    /**
     * Fills a team member from the current row. Every field except the id is read as a string,
     * including joined_at and updated_at.
     */
    @NonNull
    public static Member parseCursor(@NonNull Cursor cursor, @NonNull Member member) {
        member.setId(cursor.getInt(cursor.getColumnIndex("id")));
        member.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        member.setJoined_at(cursor.getString(cursor.getColumnIndex("joined_at")));
        member.setNick_in_team(cursor.getString(cursor.getColumnIndex("nick_in_team")));
        member.setRole(cursor.getString(cursor.getColumnIndex("role")));
        member.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        member.setTeam_id(cursor.getString(cursor.getColumnIndex("team_id")));
        member.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
        member.setAccountApp(cursor.getString(cursor.getColumnIndex("accountApp")));
        return member;
    }

    /**
     * 跨进程获取数据
     */
    public static final String METHOD_GET_TEAM_SHARE_FILE="get_team_sharefile_list";
    /**
     * Method names accepted by call(). Any other name, or a null extras bundle, makes call()
     * return null.
     */
    public static final String METHOD_REMOVE_TEAM_SHARE_FILE="remove_team_sharefile";
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Lets another process fetch or remove team share files through the provider. Errors come
        // back as values in the result Bundle instead of being thrown across the process boundary.
        switch (method){
            case METHOD_GET_TEAM_SHARE_FILE:
                if(extras!=null){
                    String teamId=extras.getString("teamId");
                    // Paging defaults to page 1 with 15 items per page when the caller leaves
                    // these extras out.
                    int page=extras.getInt("pageNo",1);
                    int pageSize=extras.getInt("pageSize",15);
                    String keyWord=extras.getString("clientKeyword");

                    Bundle result=new Bundle();
                    // Sets the provider's class loader on the result so the Parcelable share-file
                    // entries can be resolved when the bundle is unparcelled.
                    result.setClassLoader(ImProvider.class.getClassLoader());
                    try {
                        result.putParcelableArray("shareFileList",GroupManagerProvider.getInstance().getTeamShareFileList(teamId,page,pageSize,keyWord));
                    } catch (Exception e) {
                        MLog.e(e);
                        // Only ImHttpException adds "code" and "msg"; any other failure returns a
                        // bundle that is empty except for what was already put in it, so callers
                        // must check for the missing key.
                        if(e instanceof ImHttpException){
                            ImHttpException httpException=(ImHttpException) e;
                            result.putInt("code",httpException.getErrorCode());
                            result.putString("msg",httpException.getMessage());
                        }
                    }
                    return result;
                }
                // Reached only when extras is null, leading to the null return below.
                break;
            case METHOD_REMOVE_TEAM_SHARE_FILE:
                if(extras!=null){
                    String teamId=extras.getString("teamId");
                    String userId=extras.getString("nickName");
                    // The value stored under "nickName" is passed as the user argument to
                    // removeTeamShareFile, and the ids are turned into a list before the call.
                    long[] ids=extras.getLongArray("shareFileList");
                    Bundle result=new Bundle();
                    result.setClassLoader(ImProvider.class.getClassLoader());
                    try {
                        boolean isSuccess= GroupManagerProvider.getInstance().removeTeamShareFile(teamId,ListUtils.toList(ids),userId);
                        result.putBoolean("result",isSuccess);
                    } catch (Exception e) {
                        MLog.e(e);
                        if(e instanceof ImHttpException){
                            ImHttpException httpException=(ImHttpException) e;
                            result.putInt("code",httpException.getErrorCode());
                            result.putString("msg",httpException.getMessage());
                        }
                    }
                    return result;
                }
                break;
        }
        // Reached for an unknown method name or when extras is null.
        return null;
    }
}
