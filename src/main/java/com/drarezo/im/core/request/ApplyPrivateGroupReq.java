/*
 * A payload for applying to join a private group. It extends WithDeviceInfo, so the base class's
 * fields travel with it. It is a bare data object with no cid or sid, and its wire keys come from
 * the annotations: nickName is sent as nick_in_team and businessType as business_type.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

/**
 * 申请私群请求
 */
public class ApplyPrivateGroupReq extends WithDeviceInfo {
    @SerializedName("from")
    public String from;
    //业务类型
    @SerializedName("business_type")
    public int businessType;
    @SerializedName("app_key")
    public String app_key;
    @SerializedName("group_id")
    public String group_id;
    //申请人的昵称
    @SerializedName("nick_in_team")
    public String nickName;
    //进群方式
    @SerializedName("way")
    public int way;
    @SerializedName("id")
    public String id;

    public String getApp_key() {
        return app_key;
    }

    /**
     * businessType and way are primitives, so an unset value is sent as 0 rather than left out.
     */
    public int getBusinessType() {
        return businessType;
    }

    public String getFrom() {
        return from;
    }

    public String getGroup_id() {
        return group_id;
    }

    /**
     * The payload has both an id key and a group_id key, and each is set through its own setter.
     */
    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getWay() {
        return way;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setWay(int way) {
        this.way = way;
    }
}
