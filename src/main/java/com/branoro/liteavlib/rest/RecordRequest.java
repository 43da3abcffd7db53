/*
 * Data holder for LiteLiveBean.putRecord: a type and a target id plus a nested RecordUserRequest
 * and RecordDeviceInfoRequest, each left null unless set through its setter.
 */
package com.branoro.liteavlib.rest;

public class RecordRequest {
    public String type;
    public String targetId;
    /**
     * Holds the object reference given to setUser, so later changes to that object show up in this
     * request.
     */
    public RecordUserRequest user;
    public RecordDeviceInfoRequest deviceInfo;

    public RecordDeviceInfoRequest getDeviceInfo() {
        return deviceInfo;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }

    public RecordUserRequest getUser() {
        return user;
    }

    public void setDeviceInfo(RecordDeviceInfoRequest deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(RecordUserRequest user) {
        this.user = user;
    }
}
