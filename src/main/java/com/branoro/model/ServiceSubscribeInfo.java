/*
 * Maps one subscribed service account to ServiceSubscribeTable, with its name, summary and icon
 * for one user. ServiceMessageInfo refers to these rows through its foreign serviceId column.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A service account the user subscribed to.
 */
@DatabaseTable(tableName = "ServiceSubscribeTable")
public class ServiceSubscribeInfo implements Serializable {

    /**
     * serviceId is the given primary key, so each service id has at most one row, whichever user
     * stored it. user_id is not part of the key.
     */
    @DatabaseField(id = true, columnName = "serviceId")
    private String serviceId;

    @DatabaseField(columnName = "serviceName")
    private String serviceName;

    /**
     * The summary and the icon are plain strings and are not checked.
     */
    @DatabaseField(columnName = "summary")
    private String summary;

    @DatabaseField(columnName = "icon")
    private String icon;

    /**
     * The user id is stored beside the key so rows can be filtered per user.
     */
    @DatabaseField(columnName = "user_id")
    private String user_id;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
