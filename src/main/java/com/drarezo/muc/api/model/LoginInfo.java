package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Result of a MUC login. localCreateDate is when this object was made on the device.
 * Parcelled as its JSON form.
 */
public class LoginInfo implements Parcelable {
    private String accessToken;
    private UserInfo userInfo;
    private TokenPwdInfo tokenPwdInfo;
    private int loginLimitTime;
    private long localCreateDate = System.currentTimeMillis();

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public TokenPwdInfo getTokenPwdInfo() {
        return tokenPwdInfo;
    }

    public int getLoginLimitTime() {
        return loginLimitTime;
    }

    public long getLocalCreateDate() {
        return localCreateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LoginInfo.class);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
