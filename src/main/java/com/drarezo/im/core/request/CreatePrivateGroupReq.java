/*
 * The request data for creating a private group. It has only setters, and its snake_case field
 * names such as app_key become the keys when it is serialised by field name.
 */
package com.drarezo.im.core.request;

/**
 * The data of team/create_private_group: a face-to-face group found by place.
 */
public class CreatePrivateGroupReq {
    private String id;
    private String app_key;
    private String from;
    private String username;
    /**
     * A float keeps about seven significant digits, so a coordinate like 116.397128 loses its last
     * digits.
     */
    private float longitude;
    private float latitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
