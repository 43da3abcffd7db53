/*
 * OrmLite row that links a contact group to one user by uid and appKey, keyed by itemId.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One starred contact in a contact group.
 */
@DatabaseTable(tableName = "ContactUserMap")
public class ContactUserMap {
    @DatabaseField(id = true)
    public String itemId;
    @DatabaseField
    public String groupId;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String appKey;

    /**
     * transient keeps Gson and Java serialization from writing the user, and OrmLite stores only
     * annotated fields, so the user exists only in memory after setUser.
     */
    public transient OrganizationUser user;

    public String getItemId() {
        return itemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUid() {
        return uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }
}
