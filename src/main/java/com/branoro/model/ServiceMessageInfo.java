/*
 * Maps one message of a service account conversation to ServiceMessageTable. The message links to
 * its subscription through a foreign column. Rich messages keep their articles as separate
 * ServiceRichTextInfo rows that share message_id.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;

/**
 * A message of a service account conversation; type 1 text, 2 rich (several articles).
 */
@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo implements Serializable {

    /**
     * The message id is supplied by the caller and is the primary key, not a generated one.
     * Storing the same id again targets the same row.
     */
    @DatabaseField(id = true, columnName = "message_id")
    private String message_id;

    @DatabaseField(columnName = "content")
    private String content;

    /**
     * The type is an int column. This class defines no constants for it and does not check its
     * value.
     */
    @DatabaseField(columnName = "type")
    private int type;

    /**
     * The send flag starts as false for a new object.
     */
    @DatabaseField(columnName = "send")
    private boolean send;

    @DatabaseField(columnName = "updateTime")
    private Date updateTime;

    /**
     * A new message starts with isRead false, so it counts as unread until updated.
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead;

    /**
     * Only the subscription's serviceId is stored in this column. Because of foreignAutoRefresh,
     * ORMLite loads the whole ServiceSubscribeInfo when the message is read, so getSubscribe
     * returns a filled object, not just its id.
     */
    @DatabaseField(foreign = true, columnName = "serviceId", foreignAutoRefresh = true)
    private ServiceSubscribeInfo subscribe;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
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

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public ServiceSubscribeInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ServiceSubscribeInfo subscribe) {
        this.subscribe = subscribe;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
