/*
 * Carries the parameters of a room data request as a mutable holder: nine public String fields,
 * each with a matching getter and setter that read or write the field with no checks.
 */
package com.branoro.liteavlib.rest;

public class RoomDataRequest {

    /**
     * Every field starts null. Nothing here fills defaults or requires any field, so which values
     * are present is decided by the caller.
     */
    public String channel;
    public String dept;
    /**
     * liveId is text here, while RoomData keeps its id as an int, so values moving between the two
     * need a conversion.
     */
    public String liveId;
    public String platform;
    public String staffNo;
    public String type;
    public String uid;
    public String userName;
    public String viewType;

    public String getChannel() {
        return channel;
    }

    public String getDept() {
        return dept;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getViewType() {
        return viewType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
