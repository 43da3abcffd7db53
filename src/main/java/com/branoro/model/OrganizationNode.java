package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A node of the organisation tree: a department or a user in one of its departments.
 */
public abstract class OrganizationNode implements Serializable {

    /**
     * When the node was stored locally, in milliseconds; read against the cache expiry.
     */
    @DatabaseField
    public long timestamp;

    public abstract String getId();

    /**
     * The id the node is known by in the organisation: the department id or the user's uid.
     */
    public abstract String getOrgId();

    public abstract String getDeptId();

    public abstract String getName();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
