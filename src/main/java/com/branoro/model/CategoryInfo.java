/*
 * OrmLite row of CategoryTable, also Serializable so Java serialization can carry it. The id is
 * the primary key, stored in the column category_id, and every field has a getter and a setter.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A category of the app store's modules.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo implements Serializable {

    /**
     * columnName fixes each column, so a field can be renamed in Java without changing the stored
     * table; only id's column name differs from its field name.
     */
    @DatabaseField(id = true, columnName = "category_id")
    private String id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "summary")
    private String summary;

    @DatabaseField(columnName = "icon")
    private String icon;

    @DatabaseField(columnName = "sortingWeight")
    private int sortingWeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getSortingWeight() {
        return sortingWeight;
    }

    public void setSortingWeight(int sortingWeight) {
        this.sortingWeight = sortingWeight;
    }
}
