/*
 * A released version of the app as the service describes it; hasNewVersion decides whether it is
 * newer than the installed version name, and the object crosses processes as one Gson JSON string
 * in a Parcel.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drarezo.util.AppUtils;
import com.branoro.map.sdk.MapSDK;
import com.google.gson.Gson;

/**
 * A released version of this app.
 */
public class VersionInfo implements Parcelable {
    public String version;
    public String buildNo;
    /**
     * Where the package is downloaded from.
     */
    public String bundle;
    public String releaseNote;
    public boolean isForceUpdate;

    public String getVersion() {
        return version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * This version is newer than the running one, comparing the dotted numbers in turn.
     */
    public boolean hasNewVersion() {
        String current = AppUtils.getVersionName(MapSDK.getContext());
        // A missing version on either side never counts as newer.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(current)) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        // Runs to the longer of the two; a missing part counts as 0, so 2.1 against 2.1.0 is equal
        // and gives false, while 2.1.1 against 2.1 gives true at the third part.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // The first differing part decides as numbers: 2.10 against 2.9 compares 10 with 9
                // and gives true, where comparing strings would not.
                return x > y;
            }
        }
        return false;
    }

    private static long parse(String part) {
        try {
            // Non-digits are stripped first, so 3-beta reads as 3; a part with no digits, or one
            // too long for a long, throws and counts as 0.
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), VersionInfo.class);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
