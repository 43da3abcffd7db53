/*
 * One row per opened module in ModuleHistoryTable: a generated id, the module as a foreign key in
 * column identifier, loaded back in full on read, the number of openings and the last opening time
 * in milliseconds.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How often and when a module was last opened.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identifier")
    public ModuleInfo module;
    @DatabaseField
    public int count;
    @DatabaseField
    public long lastTime;

    public ModuleInfo getModule() {
        return module;
    }

    public int getCount() {
        return count;
    }

    public long getLastTime() {
        return lastTime;
    }
}
