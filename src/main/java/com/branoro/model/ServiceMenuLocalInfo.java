/*
 * Keeps a service account's menu as one stored row in ServiceMenuLocalTable, so the last loaded
 * menu can be read back without asking again.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A service account's menu as last loaded, kept as JSON.
 */
@DatabaseTable(tableName = "ServiceMenuLocalTable")
public class ServiceMenuLocalInfo implements Serializable {

    /**
     * serviceId is the given primary key, not a generated one, so each service has at most one
     * row. user_id is a plain column and not part of the key.
     */
    @DatabaseField(id = true, columnName = "serviceId")
    private String serviceId;

    /**
     * The menu is one string column; turning it back into entries is left to the caller.
     */
    @DatabaseField(columnName = "menu")
    private String menu;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
