/*
 * Describes one module of the app store as the service sends it and as ModuleTable stores it,
 * keyed by identifier, together with the local state of its package. Identity rests on the
 * identifier alone: equals and hashCode ignore every other field, so a module from the service and
 * one from the database match when their identifiers do. It crosses processes as one Gson JSON
 * string in a Parcel, and transient tag and arg1 come back at their defaults. The codes in state,
 * modType and widgetType drive isBusy, isUpdatable and isNative.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A micro-app (module, "widget") of the app store: what the service describes and the local
 * state of its package. Equal modules have the same identifier.
 */
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo implements Parcelable {
    /**
     * Primary key of ModuleTable; ModuleHistoryInfo refers to a module by this value in its
     * identifier column.
     */
    @DatabaseField(id = true)
    public String identifier;
    @DatabaseField
    public String name;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String version;
    @DatabaseField
    public String buildNo;
    @DatabaseField
    public String oldVersion;
    /**
     * isUpdatable compares this with buildNo; while it is null or empty no update is reported.
     */
    @DatabaseField
    public String oldBuildNo;
    /**
     * Where the package is fetched from.
     */
    @DatabaseField
    public String bundle;
    @DatabaseField
    public String appDownloadUrl;
    @DatabaseField
    public String androidPackage;
    @DatabaseField
    public int platform;
    @DatabaseField
    public String releaseNote;
    @DatabaseField
    public String summary;
    @DatabaseField
    public long size;
    /**
     * 0 not downloaded, 1 downloaded, 2 installing, 3 installed, 5 downloading, 6 waiting.
     */
    @DatabaseField
    public int state;
    /**
     * 0 a package (H5 zip or native apk) installed here; others are opened in place (url).
     */
    @DatabaseField
    public int modType;
    /**
     * 1 native apk; other values are H5.
     */
    @DatabaseField
    public int widgetType;
    @DatabaseField
    public int displayType;
    @DatabaseField
    public String foreignUrl;
    @DatabaseField
    public String h5GuideUrl;
    @DatabaseField
    public String categoryName;
    @DatabaseField
    public String serviceNo;
    @DatabaseField
    public boolean favorite;
    /**
     * cardSerial overwrites it from showCard and cardStatus.
     */
    @DatabaseField
    public boolean favCard;
    @DatabaseField
    public boolean hidden;
    @DatabaseField
    public boolean deletable;
    @DatabaseField
    public boolean deprecated;
    @DatabaseField
    public boolean autoUpdate;
    @DatabaseField
    public int seq;
    /**
     * The place in the app store; seq is the place on the workplace.
     */
    @DatabaseField
    public int seqShopping;
    @DatabaseField
    public int cardStatus;
    /**
     * A boxed Long, so it can be null; unboxing a null value into a long would throw.
     */
    @DatabaseField
    public Long widgetId;
    @DatabaseField
    public int cardSeq;
    @DatabaseField
    public boolean showCard;
    @DatabaseField
    public boolean hasAuth;
    @DatabaseField
    public int taskCount;
    @DatabaseField
    public String taskCountUrl;
    /**
     * transient and not a database column, so it lives only in this object: Gson skips it and the
     * Parcel does not carry it.
     */
    public transient Object tag;
    /**
     * The app centre keeps the display type here while it edits; -1 when untouched.
     */
    public transient int arg1;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getOldBuildNo() {
        return oldBuildNo;
    }

    public void setOldBuildNo(String oldBuildNo) {
        this.oldBuildNo = oldBuildNo;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public int getPlatform() {
        return platform;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getSummary() {
        return summary;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getModType() {
        return modType;
    }

    public void setModType(int modType) {
        this.modType = modType;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * Only widgetType 1 counts as native; 0 and every other value read as H5.
     */
    public boolean isNative() {
        return widgetType == 1;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getForeignUrl() {
        return foreignUrl;
    }

    public void setForeignUrl(String foreignUrl) {
        this.foreignUrl = foreignUrl;
    }

    public String getH5GuideUrl() {
        return h5GuideUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFavCard() {
        return favCard;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public int getSeq() {
        return seq;
    }

    public int getSeqShopping() {
        return seqShopping;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public Long getWidgetId() {
        return widgetId;
    }

    public int getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(int cardSeq) {
        this.cardSeq = cardSeq;
    }

    public boolean isShowCard() {
        return showCard;
    }

    public void setShowCard(boolean showCard) {
        this.showCard = showCard;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A package is being fetched or installed.
     */
    public boolean isBusy() {
        // Codes 2 installing, 5 downloading and 6 waiting are busy; 0, 1, 3 and any other code are
        // not.
        return state == 2 || state == 5 || state == 6;
    }

    /**
     * The installed package is older than the module's build.
     */
    public boolean isUpdatable() {
        // Only modType 0 with a non-empty oldBuildNo can update, and the test is string
        // inequality, not order: oldBuildNo 12 with buildNo 13 gives true, oldBuildNo 13 or empty
        // gives false, and 14 against 13 also gives true.
        return modType == 0 && !TextUtils.isEmpty(oldBuildNo) && !TextUtils.equals(oldBuildNo, buildNo);
    }

    public boolean isUpgrade() {
        // Gives the same answer as isUpdatable.
        return isUpdatable();
    }

    /**
     * A module shown as card on the workplace keeps the card flags the service sent.
     */
    public void cardSerial() {
        // Both must hold: showCard true and cardStatus 1 set favCard, while showCard false or any
        // other cardStatus clears it, whatever it held before.
        favCard = showCard && cardStatus == 1;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two nulls as equal, so two modules without an identifier are
        // equal, e.g. two ModuleHeader rows, which set none.
        return obj instanceof ModuleInfo && TextUtils.equals(identifier, ((ModuleInfo) obj).identifier);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null identifier hashes to 0, so all such modules share one
        // bucket.
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string; Gson leaves out transient tag and arg1, so the
        // other side sees null and 0.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            // Reads exactly the one string writeToParcel wrote; reading anything before or after
            // would shift the Parcel.
            return new Gson().fromJson(in.readString(), ModuleInfo.class);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };
}
