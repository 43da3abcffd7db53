package com.drarezo.muc.core.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key/value row of the old MUC database (read by MucRepository.migrateToKvStore).
 */
@DatabaseTable(tableName = "mucinfo")
public class MucInfo {
    @DatabaseField(id = true, columnName = "key")
    public String key;

    @DatabaseField(columnName = "value")
    public String value;
}
