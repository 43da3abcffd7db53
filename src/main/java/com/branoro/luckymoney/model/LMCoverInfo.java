/*
 * A red-packet cover that travels between Android components as a Parcelable. The parcel
 * constructor reads seven strings and then the int isRecommend, in exactly the order writeToParcel
 * writes them. The class has getters only, so its fields are filled either by the parcel
 * constructor or by whatever sets them on the no-arg instance.
 */
package com.branoro.luckymoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A red-packet cover. */
public class LMCoverInfo implements Parcelable {
    private String code;
    private String name;
    private String coverUrl;
    private String coverFullUrl;
    private String topUrl;
    private String previewUrl;
    private String bubbleUrl;
    private int isRecommend;

    public LMCoverInfo() {
    }

    /**
     * Must match writeToParcel in both order and type. A field added in only one of the two shifts
     * every later field when the parcel is read.
     */
    protected LMCoverInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
        coverUrl = in.readString();
        coverFullUrl = in.readString();
        topUrl = in.readString();
        previewUrl = in.readString();
        bubbleUrl = in.readString();
        isRecommend = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel. newArray
     * serves typed arrays.
     */
    public static final Creator<LMCoverInfo> CREATOR = new Creator<LMCoverInfo>() {
        @Override
        public LMCoverInfo createFromParcel(Parcel in) {
            return new LMCoverInfo(in);
        }

        @Override
        public LMCoverInfo[] newArray(int size) {
            return new LMCoverInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(coverUrl);
        dest.writeString(coverFullUrl);
        dest.writeString(topUrl);
        dest.writeString(previewUrl);
        dest.writeString(bubbleUrl);
        dest.writeInt(isRecommend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverFullUrl() {
        return coverFullUrl;
    }

    public String getTopUrl() {
        return topUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getBubbleUrl() {
        return bubbleUrl;
    }

    public int getIsRecommend() {
        return isRecommend;
    }
}
