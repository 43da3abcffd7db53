/*
 * Maps one row of ModuleHistoryTable, recording that a module identifier was opened at a given
 * time for a given user. Each open can be stored as its own row, because the key is generated and
 * the identifier is not unique.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;

/**
 * A module the user opened, with when.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo implements Serializable {

    /**
     * The Java field is id but its column is history_id, so queries must use the column name. The
     * database assigns the value on insert.
     */
    @DatabaseField(generatedId = true, columnName = "history_id")
    private int id;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    /**
     * The open time is kept as a Date and may be null if never set.
     */
    @DatabaseField(columnName = "openTime")
    private Date openTime;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
