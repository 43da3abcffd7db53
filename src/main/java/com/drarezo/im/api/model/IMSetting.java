/*
 * Stores one setting per row in the Setting table, as a key with its value and extra. Because key
 * is the row id, a key has at most one row.
 */
package com.drarezo.im.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored setting, one row per key.
 */
@DatabaseTable(tableName = "Setting")
public class IMSetting {
    @DatabaseField(columnName = "key", id = true)
    private String key;
    @DatabaseField(columnName = "value")
    private String value;
    @DatabaseField(columnName = "extra")
    private String extra;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }
}
