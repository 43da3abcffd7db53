/*
 * Records in the recall_msg table that the message with a given mid was recalled, and when.
 */
package com.drarezo.im.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recalled message, by mid, with the time of the recall.
 */
@DatabaseTable(tableName = "recall_msg")
public class RecallMsg {
    /**
     * mid is the row id, so each message is recorded at most once.
     */
    @DatabaseField(columnName = "mid", id = true, canBeNull = false)
    private String mid;
    @DatabaseField(columnName = "timestamp", canBeNull = false)
    private long timestamp;

    /**
     * ORMLite uses this package-private no-arg constructor, and other code builds rows with mid
     * and timestamp.
     */
    RecallMsg() {
    }

    public RecallMsg(String mid, long timestamp) {
        this.mid = mid;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
