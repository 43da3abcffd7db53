package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "OrganizationUser")
public class OrganizationUser extends BaseOrganizationUser implements Parcelable {

    /**
     * The user's positions in other departments, as sent with the full user record.
     */
    public List<OrganizationUser> otherPositions;

    /**
     * Caller data carried with the user, e.g. the friend flag of a search result.
     */
    public transient Object tag;

    public List<OrganizationUser> getOtherPositions() {
        return otherPositions;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A user whose status is "0" has left; any other or no status is valid.
     */
    public boolean isValidState() {
        return !TextUtils.equals("0", empstatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<OrganizationUser> CREATOR = new Creator<OrganizationUser>() {
        @Override
        public OrganizationUser createFromParcel(Parcel in) {
            return (OrganizationUser) in.readSerializable();
        }

        @Override
        public OrganizationUser[] newArray(int size) {
            return new OrganizationUser[size];
        }
    };
}
