package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A category of the app store with its modules, as the service lists them.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo {
    @DatabaseField(id = true)
    public String name;
    @DatabaseField
    public int seq;
    public List<ModuleInfo> modules;

    public String getName() {
        return name;
    }

    public int getSeq() {
        return seq;
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }
}
