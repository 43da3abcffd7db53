/*
 * Maps a service account to the ORMLite table ServiceInfo. The table is keyed by sid (id = true),
 * so each sid has at most one row. The class is Serializable, so it can be passed whole between
 * components. The int flags isDeleted and isBlock are compared against 1 by isDisabled(), and
 * hasSubed marks a subscribed account.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A service account, as the server sends it and the subscribed ones are stored. */
@DatabaseTable(tableName = "ServiceInfo")
public class ServiceInfo implements Serializable {
    /**
     * Primary key. ServicePushInfo rows point at an account by storing this value in their foreign
     * sid column.
     */
    @DatabaseField(id = true)
    private String sid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String serviceTitle;
    @DatabaseField
    private String serviceSubTitle;
    @DatabaseField
    private String summary;
    /**
     * Boxed Integer, so it is null when no value was given; unboxing it into an int would throw
     * NullPointerException.
     */
    @DatabaseField
    private Integer businessType;
    @DatabaseField
    private boolean hasSubed;
    @DatabaseField
    private String letter;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String appKey;
    /**
     * Defaults to 0 when absent; isDisabled() treats only the value 1 as set.
     */
    @DatabaseField
    private int isDeleted;
    @DatabaseField
    private int isBlock;
    @DatabaseField
    private int clientFlag;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    /** One title is stored per service; callers pass their locale. */
    public String getServiceTitle(String locale) {
        // The locale argument is ignored, so every locale gets the same stored value.
        return serviceTitle;
    }

    /**
     * As with getServiceTitle, the locale has no effect.
     */
    public String getServiceSubTitle(String locale) {
        return serviceSubTitle;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public boolean isHasSubed() {
        return hasSubed;
    }

    public void setHasSubed(boolean hasSubed) {
        this.hasSubed = hasSubed;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getClientFlag() {
        return clientFlag;
    }

    /** Blocked or deleted on the server. */
    public boolean isDisabled() {
        // True only when either field is exactly 1. For example, isBlock 0 and isDeleted 1 gives
        // true, while isBlock 2 and isDeleted 0 gives false.
        return isBlock == 1 || isDeleted == 1;
    }
}
