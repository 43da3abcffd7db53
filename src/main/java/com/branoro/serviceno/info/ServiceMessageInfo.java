/*
 * Stores one image-text entry of a push in the ORMLite table ServiceMessageTable, linked to its
 * parent ServicePushInfo through the foreign column pid. Several getters hold no data of their own
 * but read through that parent, so they return null, 0 or false while the link is unset.
 * ComparatorSort orders a push's entries by sort, ascending. The parent link is transient, so a
 * serialized copy loses it along with every value read through it.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

/** One image-text entry of a push, in one language (languageType 1 default, 2 English, 3 Japanese). */
@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo implements Serializable {
    /**
     * Assigned by the database on insert; an entry that has never been saved still holds the int
     * default.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Transient: Java serialization skips it, so a deserialized entry has no parent until
     * setServicePush is called again. When ORMLite loads a row, it sets this field from the pid
     * column.
     */
    @DatabaseField(foreign = true, columnName = "pid")
    private transient ServicePushInfo servicePush;
    @DatabaseField
    private int languageType;
    @DatabaseField
    private String message_id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String summary;
    @DatabaseField
    private String content;
    @DatabaseField
    private String imgurlS;
    @DatabaseField
    private String imgurlB;
    @DatabaseField
    private String jumpUrl;
    @DatabaseField
    private int openType;
    @DatabaseField
    private String mc_widget_identifier;
    @DatabaseField
    private String extras;
    @DatabaseField
    private int shareRange;
    /** 1: the entry is shown by the service's image-text page (jumpUrl is built from it). */
    @DatabaseField
    private int msgType;
    /** The entry's place among the push's entries (ascending). */
    @DatabaseField
    private int sort;

    /** Orders entries by their sort value. */
    public static class ComparatorSort implements Comparator<ServiceMessageInfo> {
        @Override
        public int compare(ServiceMessageInfo a, ServiceMessageInfo b) {
            // Integer.compare avoids the overflow that subtracting two ints could hit. For
            // example, entries with sort 2, 0 and 1 come out in the order 0, 1, 2.
            return Integer.compare(a.sort, b.sort);
        }
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Returns the same field as getMessage_id().
     */
    public String getMsgId() {
        return message_id;
    }

    public String getSid() {
        // Goes two hops, from entry to push to account, and gives null if either link is missing.
        return getSubscribe() != null ? getSubscribe().getSid() : null;
    }

    public void setServicePush(ServicePushInfo servicePush) {
        this.servicePush = servicePush;
    }

    public ServiceInfo getSubscribe() {
        return servicePush != null ? servicePush.getSubscribe() : null;
    }

    public String getPushId() {
        return servicePush != null ? servicePush.getPushId() : null;
    }

    public long getUpdateTime() {
        // Gives 0 when the entry has no parent push.
        return servicePush != null ? servicePush.getUpdateTime() : 0;
    }

    public boolean isSend() {
        // False whenever the parent push is missing.
        return servicePush != null && servicePush.isSend();
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getImgurlS() {
        return imgurlS;
    }

    public String getImgurlB() {
        return imgurlB;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getMc_widget_identifier() {
        return mc_widget_identifier;
    }

    public void setMc_widget_identifier(String mc_widget_identifier) {
        this.mc_widget_identifier = mc_widget_identifier;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getShareRange() {
        return shareRange;
    }
}
