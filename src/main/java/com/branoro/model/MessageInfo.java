/*
 * Maps one row of the ORMLite table MessageTable to a Serializable bean. ORMLite fills the private
 * fields by column name, and the getters and setters are the only other access. The key is
 * generated by the database. The user_id column lets rows of several users share one table.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;

/**
 * A pushed message of the app (system, wallet, app or service number), per user.
 */
@DatabaseTable(tableName = "MessageTable")
public class MessageInfo implements Serializable {

    /**
     * generatedId makes the database assign this key when the row is created. A new message
     * therefore needs no id from the caller.
     */
    @DatabaseField(generatedId = true, columnName = "message_id")
    private int message_id;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    /**
     * The type is a free string column and is not checked against any fixed set here.
     */
    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "content")
    private String content;

    /**
     * The update time is stored through ORMLite's Date handling. It stays null if it is never set.
     */
    @DatabaseField(columnName = "updateTime")
    private Date updateTime;

    /**
     * A new object starts with false, so a message counts as unread until setRead(true) is stored.
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The boolean accessors are named isRead and setRead rather than following the field name.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
