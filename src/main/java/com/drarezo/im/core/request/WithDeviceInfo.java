package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import app.im.managers.AppContext;

/**
 * Base of the team payloads that carry the sending device along.
 */
public class WithDeviceInfo {
    @SerializedName("os")
    public String os = "Android";
    @SerializedName("deviceId")
    public String deviceId = AppContext.getInstance().androidId();
}
