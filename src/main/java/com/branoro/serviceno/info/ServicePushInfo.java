/*
 * Holds one chat message of a service account, stored by ORMLite in table ServicePushInfo with a
 * generated pid, an indexed pushId and a foreign sid column pointing at its ServiceInfo. Its
 * image-text entries exist in two forms: an eager foreign collection loaded from
 * ServiceMessageTable, and three plain lists (default, English, Japanese) filled through setters.
 * getMsgCollection prefers the stored collection and otherwise merges the lists. getCurrentMsgList
 * picks one list by locale and falls back to the default list. itemType, the three lists and
 * serviceMikaInfo are not columns and live only in memory.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * One message of a service-account chat: a push of the account (text, image, card, image-text
 * entries per language, a mika answer) or a text the user sent.
 */
@DatabaseTable(tableName = "ServicePushInfo")
public class ServicePushInfo implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer pid;
    /**
     * Indexed but not unique, so the table itself does not stop two rows from sharing a pushId.
     */
    @DatabaseField(index = true)
    private String pushId;
    /**
     * Stored as the account's sid in column sid. Without auto-refresh, ORMLite fills only the id
     * of this ServiceInfo on load, so its other fields may be empty after a query.
     */
    @DatabaseField(foreign = true, columnName = "sid")
    private ServiceInfo subscribe;
    @DatabaseField
    private String pushType;
    @DatabaseField
    private String replyType;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String contentEn;
    @DatabaseField
    private String contentJp;
    @DatabaseField
    private String sourceType;
    @DatabaseField
    private boolean isSend;
    @DatabaseField
    private boolean isRead;
    /**
     * Starts as the object's creation time in epoch milliseconds; loading a row replaces it with
     * the stored value.
     */
    @DatabaseField
    private long updateTime = System.currentTimeMillis();
    /**
     * Eager, so ORMLite loads the entries together with the push. Because it is transient, a
     * serialized copy has it null, and getMsgCollection then falls back to the lists.
     */
    @ForeignCollectionField(eager = true)
    private transient ForeignCollection<ServiceMessageInfo> msgCollection;
    /**
     * Default-language entries. Like enMsgList and jpMsgList, this is not a column, so a push read
     * from the database has it null until set.
     */
    private List<ServiceMessageInfo> msgList;
    private List<ServiceMessageInfo> enMsgList;
    private List<ServiceMessageInfo> jpMsgList;
    private int itemType;
    private ServiceMikaInfo serviceMikaInfo;

    public Integer getPid() {
        return pid;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public ServiceInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ServiceInfo subscribe) {
        this.subscribe = subscribe;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentEn() {
        return contentEn;
    }

    public String getContentJp() {
        return contentJp;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the Date as epoch milliseconds; passing a null Date throws NullPointerException.
     */
    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime.getTime();
    }

    /** The image-text entries of all languages (as stored, or as received). */
    public Collection<ServiceMessageInfo> getMsgCollection() {
        // A loaded push returns its stored entries even if the lists were also set; the lists are
        // used only when there is no collection.
        if (msgCollection != null) {
            return msgCollection;
        }
        List<ServiceMessageInfo> all = new ArrayList<>();
        // Lists are merged in the order default, English, Japanese, and null lists are skipped.
        // For example, lists of 2, null and 1 entries give 3 entries.
        for (List<ServiceMessageInfo> list : new List[]{msgList, enMsgList, jpMsgList}) {
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }

    public List<ServiceMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ServiceMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public List<ServiceMessageInfo> getEnMsgList() {
        return enMsgList;
    }

    public void setEnMsgList(List<ServiceMessageInfo> enMsgList) {
        this.enMsgList = enMsgList;
    }

    public List<ServiceMessageInfo> getJpMsgList() {
        return jpMsgList;
    }

    public void setJpMsgList(List<ServiceMessageInfo> jpMsgList) {
        this.jpMsgList = jpMsgList;
    }

    /** The entries in the locale's language (Japanese, English), else the default ones. */
    public List<ServiceMessageInfo> getCurrentMsgList(Locale locale) {
        // Only the language part of the locale is compared, so ja_JP picks jpMsgList and en_US
        // picks enMsgList. Any other language goes straight to the default list. The locale must
        // not be null.
        List<ServiceMessageInfo> list = Locale.JAPANESE.getLanguage().equals(locale.getLanguage()) ? jpMsgList
                : Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) ? enMsgList : null;
        // A null or empty language list falls back to msgList, and a null msgList to a new empty
        // list, so the result is never null. For example, an English locale with an empty
        // enMsgList and a msgList of 3 returns those 3 entries.
        return list != null && !list.isEmpty() ? list : msgList != null ? msgList : new ArrayList<>();
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ServiceMikaInfo getServiceMikaInfo() {
        return serviceMikaInfo;
    }

    public void setServiceMikaInfo(ServiceMikaInfo serviceMikaInfo) {
        this.serviceMikaInfo = serviceMikaInfo;
    }

    /** The answer of the mika assistant a MIKA push shows. */
    public static class ServiceMikaInfo implements Serializable {
        /**
         * JSONObject is not Serializable, so this field is transient. After serialization it is
         * null, and getOperation returns null.
         */
        private transient JSONObject answerData;

        public ServiceMikaInfo(JSONObject answerData) {
            this.answerData = answerData;
        }

        public JSONObject getAnswerData() {
            return answerData;
        }

        /** The operation the answer's confirm button runs ("S_..." is a scene), null if none. */
        public String getOperation() {
            // With null as the fallback, a missing "operation" key yields null.
            return answerData != null ? answerData.optString("operation", null) : null;
        }
    }
}
