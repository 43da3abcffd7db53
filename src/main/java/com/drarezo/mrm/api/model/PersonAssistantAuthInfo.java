package com.drarezo.mrm.api.model;

/**
 * The personal-assistant entrance: its chat id, app key and whether the user may use it.
 */
public class PersonAssistantAuthInfo {
    private String sid;
    private String appKey;
    private boolean auth;
    private String sName;
    private String icon;

    public String getSid() {
        return sid;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getsName() {
        return sName;
    }

    public String getIcon() {
        return icon;
    }
}
