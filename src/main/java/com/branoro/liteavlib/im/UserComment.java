/*
 * Parcelable holder for one chat comment, with avatar, name, content and a notice flag, so it can
 * travel between Android components in an Intent or Bundle. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order.
 */
package com.branoro.liteavlib.im;

import android.os.Parcel;
import android.os.Parcelable;

public class UserComment implements Parcelable {
    public String mAvatar;
    public String mName;
    public String mContent;

    public boolean isNotice;

    public UserComment() {

    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getContent() {
        return mContent;
    }

    public String getName() {
        return mName;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAvatar);
        dest.writeString(this.mName);
        dest.writeString(this.mContent);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isNotice ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both in step, or later values shift.
     */
    public UserComment(Parcel in) {
        this.mAvatar = in.readString();
        this.mName = in.readString();
        this.mContent = in.readString();
        this.isNotice = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild UserComment objects and arrays from a
     * Parcel.
     */
    public static final Creator<UserComment> CREATOR = new Creator<UserComment>() {
        @Override
        public UserComment createFromParcel(Parcel source) {
            return new UserComment(source);
        }

        @Override
        public UserComment[] newArray(int size) {
            return new UserComment[size];
        }
    };
}
