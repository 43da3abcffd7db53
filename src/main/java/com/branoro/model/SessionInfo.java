/*
 * Maps one conversation of the message list to SessionTable. The session kind is stored as an enum
 * name, along with an unread count and a last update time. The jid, groupId and user_id columns
 * are indexed for lookups.
 */
package com.branoro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * A conversation of the message list: a chat, a notice, a service subscription or the invites,
 * with its unread count and last update, per user.
 */
@DatabaseTable(tableName = "SessionTable")
public class SessionInfo implements Serializable {

    /**
     * The type is stored by constant name because of ENUM_STRING. Renaming a constant stops older
     * rows from reading back, while reordering the constants does no harm.
     */
    public enum Type {
        CHAT, SYS_NOTICE, NOTICE, SUBSCRIBE, INVITE
    }

    @DatabaseField(generatedId = true, columnName = "session_id")
    private int id;

    /**
     * The jid is indexed but not unique, so nothing here stops two sessions with the same jid.
     */
    @DatabaseField(columnName = "jid", index = true)
    private String jid;

    @DatabaseField(columnName = "type", dataType = DataType.ENUM_STRING)
    private Type type;

    /**
     * The unread count starts at 0 for a new session and is only changed through setCount.
     */
    @DatabaseField(columnName = "count")
    private int count;

    @DatabaseField(columnName = "lastUpdateTime")
    private Date lastUpdateTime;

    /**
     * The group id is indexed. The service number is a separate, unindexed column.
     */
    @DatabaseField(columnName = "groupId", index = true)
    private String groupId;

    @DatabaseField(columnName = "serviceNo")
    private String serviceNo;

    /**
     * The user id is indexed so that one user's sessions can be selected from a shared table.
     */
    @DatabaseField(columnName = "user_id", index = true)
    private String user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
