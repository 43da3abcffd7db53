/*
 * The signed-in user as stored in UserTable, keyed by uid, plus free-form extras that are not a
 * database column and are turned into a typed object such as UserExtras only when read.
 */
package com.branoro.map.sdk.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user signed in to the MAM service.
 */
@DatabaseTable(tableName = "UserTable")
public class MapUserInfo {
    @DatabaseField(id = true)
    public String uid;
    @DatabaseField
    public String username;
    @DatabaseField
    public String cn;
    @DatabaseField
    public String positionName;
    @DatabaseField
    public long lastLoginTime;
    public JsonElement extras;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * The extras as the given type; an empty one when there are none.
     */
    public <T> T getExtras(Class<T> type) {
        try {
            // With no extras the type's no-argument constructor gives an empty object, e.g. a
            // UserExtras whose positionName is null; otherwise Gson maps the JSON onto the type.
            return extras == null ? type.newInstance() : new Gson().fromJson(extras, type);
        } catch (ReflectiveOperationException e) {
            // A type without an accessible no-argument constructor surfaces here as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static class UserExtras {
        public String positionName;

        public String getPositionName() {
            return positionName;
        }
    }
}
