package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The user's profile from the MUC user info call. Parcelled as its JSON form.
 */
public class UserDetail implements Parcelable {
    private String uid;
    private String empId;
    private String name;
    private String nameEn;
    private String email;
    private String mobile;
    private String signature;
    private String headPhoto;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), UserDetail.class);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
