/*
 * Describes one anchor by user ID, name, avatar and a URL, and can be passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the four
 * strings in the same order for a round trip to restore each field.
 */
package com.branoro.liteavlib.room;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorInfo implements Parcelable {

    public String userID;
    public String userName;

    public String accelerateURL;

    public String userAvatar;

    /**
     * The hash and equality use only userID; a null userID hashes to 0.
     */
    @Override
    public int hashCode() {
        return userID != null ? userID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnchorInfo)) return false;
        AnchorInfo other = (AnchorInfo) o;
        // Two null userIDs also count as equal. For example, new AnchorInfo("u1", "A", null, null)
        // equals new AnchorInfo("u1", "B", "x", "y"). The instanceof test lets subclass instances
        // match too.
        return userID != null ? userID.equals(other.userID) : other.userID == null;
    }

    @Override
    public String toString() {
        return "AnchorInfo{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", accelerateURL='" + accelerateURL + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }

    public AnchorInfo() {
    }

    /**
     * Arguments come in the order userID, userName, userAvatar, accelerateURL, which differs from
     * the parcel order, where accelerateURL precedes userAvatar.
     */
    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping any two reads
     * would put a string in the wrong field.
     */
    public AnchorInfo(Parcel in) {
        this.userID = in.readString();
        this.userName = in.readString();
        this.accelerateURL = in.readString();
        this.userAvatar = in.readString();
    }

    public static final Parcelable.Creator<AnchorInfo> CREATOR = new Parcelable.Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel in) {
            return new AnchorInfo(in);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(accelerateURL);
        dest.writeString(userAvatar);
    }

}
