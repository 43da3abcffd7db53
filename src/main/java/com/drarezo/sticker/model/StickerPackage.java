/*
 * A sticker pack record used as a Room entity keyed by id, as a Gson model with its stickers under
 * "emotInfos" and localized names and summaries, and as a Parcelable. stickerList is not a table
 * column, but it is carried in the parcel, written with Sticker's own parcel code. Two reserved
 * ids mark the custom and emoji packs, and Sticker.getInputStream checks the custom one. Localized
 * name and summary lookups fall back to the plain fields, and page counting assumes eight stickers
 * per page.
 */
package com.drarezo.sticker.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.drarezo.util.LocaleHelper;

import sticker.support.StickerLocaleMapDeserializer;

import java.util.List;

@Entity(tableName = "StickerPackage")
public class StickerPackage implements Parcelable {

    /**
     * These are reserved pack ids. For the custom pack, Sticker.getInputStream passes 5 instead of
     * 3.
     */
    public static final String CUSTOM_PACKAGE_ID = "-1";
    public static final String EMOJI_PACKAGE_ID = "-2";

    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    public String id = "";

    @ColumnInfo(name = "lastUpdateTime")
    public String lastUpdateTime;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "packUrl")
    public String packUrl;

    @ColumnInfo(name = "bigPicUrl")
    public String bigPicUrl;

    @ColumnInfo(name = "smallPicUrl")
    public String smallPicUrl;

    @ColumnInfo(name = "size")
    public String size;

    @ColumnInfo(name = "summary")
    public String summary;

    @ColumnInfo(name = "deprecated")
    public boolean deprecated = false;

    @ColumnInfo(name = "userAdd")
    public boolean userAdd = false;

    @Ignore
    @SerializedName("emotInfos")
    public List<Sticker> stickerList;

    @ColumnInfo(name = "seq")
    public int seq;

    /**
     * These fields are keyed by locale string, the same way getDisplayName and getSummary(Context)
     * look them up.
     */
    @Expose
    @JsonAdapter(StickerLocaleMapDeserializer.class)
    @ColumnInfo(name = "names")
    public StickerLocaleMap names;

    @Expose
    @JsonAdapter(StickerLocaleMapDeserializer.class)
    @ColumnInfo(name = "summarys")
    public StickerLocaleMap summarys;

    @ColumnInfo(name = "recommend")
    public boolean recommend;

    public StickerPackage() {
    }

    @Ignore
    public StickerPackage(@NonNull String id) {
        setId(id);
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Same lookup as in Sticker: the entry for the Locale.toString key, falling back to the plain
     * name field when it is missing or empty.
     */
    @Nullable
    public String getDisplayName(@NonNull Context context) {
        if (names != null) {
            String locale = LocaleHelper.getLocale(context).toString();
            String name = names.get(locale);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return name;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public void setUserAdd(boolean userAdd) {
        this.userAdd = userAdd;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public String getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }


    @Nullable
    public String getSummary(@NonNull Context context) {
        if (summarys != null) {
            String locale = LocaleHelper.getLocale(context).toString();
            // This local shadows the field, so the fallback return below gives the field, not the
            // local.
            String summary = summarys.get(locale);
            if (!TextUtils.isEmpty(summary)) {
                return summary;
            }
        }
        return summary;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public int getStickerCount() {
        // A null list counts as zero stickers.
        return stickerList == null ? 0 : stickerList.size();
    }

    public int getStickerPageCount() {
        // Stickers are paged eight at a time, with at least one page. For example, 17 stickers
        // give ceil(2.125) = 3 pages, and 0 stickers give ceil(0) = 0, raised to 1. A null list
        // also gives 1.
        return stickerList == null ? 1 : (int) Math.max(Math.ceil(stickerList.size() / (8 * 1.0f)), 1);
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isUserAdd() {
        return userAdd;
    }

    public int getSeq() {
        return seq;
    }

    public StickerLocaleMap getNames() {
        return names;
    }

    public StickerLocaleMap getSummarys() {
        return summarys;
    }

    public void setSummarys(StickerLocaleMap summarys) {
        this.summarys = summarys;
    }


    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setNames(StickerLocaleMap names) {
        this.names = names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the StickerPackage(Parcel) constructor. recommend is
        // written as an int, unlike the byte flags above, and is read back the same way.
        dest.writeString(this.id);
        dest.writeString(this.lastUpdateTime);
        dest.writeString(this.name);
        dest.writeString(this.packUrl);
        dest.writeString(this.bigPicUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.size);
        dest.writeString(this.summary);
        dest.writeByte(this.deprecated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userAdd ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.stickerList);
        dest.writeInt(this.seq);
        dest.writeMap(names);
        dest.writeMap(summarys);
        dest.writeInt(this.recommend ? 1 : 0);

    }
    public StickerPackage(Parcel in) {
        this.id = in.readString();
        this.lastUpdateTime = in.readString();
        this.name = in.readString();
        this.packUrl = in.readString();
        this.bigPicUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.size = in.readString();
        this.summary = in.readString();
        this.deprecated = in.readByte() != 0;
        this.userAdd = in.readByte() != 0;
        // This pairs with writeTypedList: each element is rebuilt through Sticker.CREATOR, and a
        // list written as null reads back as null.
        this.stickerList = in.createTypedArrayList(Sticker.CREATOR);
        this.seq = in.readInt();
        // Both maps are created before readMap because it fills an existing map rather than
        // returning one.
        if (names == null) {
            names = new StickerLocaleMap();
        }
        in.readMap(names, StickerPackage.class.getClassLoader());
        if (summarys == null) {
            summarys = new StickerLocaleMap();
        }
        in.readMap(summarys, StickerPackage.class.getClassLoader());
        this.recommend = in.readInt() != 0;
    }

    public static final Creator<StickerPackage> CREATOR = new Creator<StickerPackage>() {

        @Override
        public StickerPackage createFromParcel(Parcel source) {
            return new StickerPackage(source);
        }

        @Override
        public StickerPackage[] newArray(int size) {
            return new StickerPackage[size];
        }
    };
}
