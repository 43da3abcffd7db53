/*
 * Carries a menu entry's name and icon strings across a Parcel. writeToParcel and CREATOR must
 * keep the same field order: name first, then icon.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page's own entry in the share panel; picking it is handed back to the page.
 */
public class MenuInfo implements Parcelable {
    public String name;
    public String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads in this exact order. A new field must be written and read at the
        // same position in both places.
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel in) {
            // There is no constructor that takes values, so the entry is built empty and filled
            // field by field.
            MenuInfo info = new MenuInfo();
            info.name = in.readString();
            info.icon = in.readString();
            return info;
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };
}
