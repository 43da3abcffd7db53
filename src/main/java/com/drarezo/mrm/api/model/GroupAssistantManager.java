package com.drarezo.mrm.api.model;

/**
 * An assistant the user may add to a group: whether it is authorised and pinned.
 */
public class GroupAssistantManager {
    private String id;
    private String name;
    private String icon;
    private String description;
    private boolean auth;
    private boolean top;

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

    public boolean isAuth() {
        return auth;
    }

    public boolean isTop() {
        return top;
    }
}
