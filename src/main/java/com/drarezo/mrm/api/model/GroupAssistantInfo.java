/*
 * Read-only entry of the list returned by MrmRestClient.getByGroupId; its fields have getters
 * only, so their values come from the deserialised response.
 */
package com.drarezo.mrm.api.model;

/**
 * A group assistant (robot) as listed for a group.
 */
public class GroupAssistantInfo {
    private String id;
    private String name;
    private String icon;
    private String description;
    private int groupStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getGroupStatus() {
        return groupStatus;
    }
}
