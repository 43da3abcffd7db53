/*
 * A chat session row that ORMLite maps to the Session table, which also carries an in-memory last
 * message, a lazily parsed extra map and view tags. Sessions come from Builder.build or
 * Builder.buildIfNotExits, which merges into any row already stored under the same sid.
 * createOrUpdate and notifyChanged save and announce them through AidUnreadManager. The extra
 * column holds a JSON object of string pairs: getExtraMap parses it once, putExtra writes it back,
 * and serial turns its extra_message entry into the message field. compareTo orders session lists
 * by weight, then pinning, then recency.
 */
package com.drarezo.im.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.type.SessionInitExtraType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.managers.AppContext;
import app.im.managers.ImLogger;
import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话
 *
 */
@SuppressWarnings("unused")
@DatabaseTable(tableName = "Session")
public class IMSession extends BaseDaoEnabled<IMSession, Integer> implements Serializable, Comparable<IMSession>,
        SessionBase,Cloneable {
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return 1L;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
    public static Builder builder(){
        return new IMSession.Builder();
    }

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * The sid is unique across rows. buildIfNotExits looks up the stored row by it, inMute checks
     * it against the muted group map, and the two aid sessions are recognised by fixed sid values.
     */
    @DatabaseField(columnName = "sid", indexName = "SESSION_SID_INDEX", uniqueIndex = true)
    public String sid;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "uid")
    public String uid;

    @DatabaseField(columnName = "last")
    public long last;

    @DatabaseField(columnName = "serviceNo")
    public String serviceNo;

    @DatabaseField(columnName = "groupId")
    public String groupId;

    /**
     * Only the no-arg constructor keeps this true. The Builder field starts false, so build()
     * gives a hidden session unless isShown(true) was called.
     */
    @DatabaseField(columnName = "isShown")
    public boolean isShown = true;

    @DatabaseField(columnName = "extra")
    public String extra;

    @DatabaseField(columnName = "isTop", defaultValue = "0")
    public boolean isTop = false;

    @DatabaseField(columnName = "unread", dataType = DataType.INTEGER)
    public int unread;

    /**
     * Holds a count of mentions rather than a flag: isHasAt tests it above zero, and getAtCount
     * returns the raw count.
     */
    @DatabaseField(columnName = "hasAt", defaultValue = "0")
    public int hasAt = 0;

    /**
     * 1 puts the session in the group aid folder (inGroupAid), 2 puts it in the service-number aid
     * folder (inSNAid), and 0 puts it in neither.
     */
    @DatabaseField(columnName = "aid_type", defaultValue = "0")
    public int aidType = 0;

    @DatabaseField(columnName = "mute", defaultValue = "0")
    public boolean mute = false;
    @DatabaseField(columnName = "subTitle")
    public String subTitle;
    //草稿
    @DatabaseField(columnName = "draft")
    public String draft;
    //消息id
    @DatabaseField(columnName = "msgId", defaultValue = "0")
    public int msgId;
    //消息发送成功状态
    @DatabaseField(columnName = "msgSendState",dataType = DataType.INTEGER,width = 1,defaultValue = "0")
    public int msgSendState;
    /**
     * This is the first sort key in compareTo. A larger weight sorts earlier, whatever the pinning
     * or time.
     */
    @DatabaseField(columnName = "weight",defaultValue = "0")
    public int weight;
    @DatabaseField(columnName = "icon")
    public String icon;
    /**
     * A bit set changed by addFlag and removeFlag. setFlags replaces every bit at once.
     */
    @DatabaseField(columnName = "flags",defaultValue = "0")
    public int flags;
    @DatabaseField(columnName = "sidType")
    public int sidType;
    @DatabaseField(columnName = "appkey")
    public String appkey;

    /**
     * Not a column. It is filled from the builder, or lazily by serial from the extra_message
     * entry of extra.
     */
    public IMMessage message;

    /**
     * Not a column. createIfNotExist sets it to true when it had to make a fresh session, and the
     * builder copies it through.
     */
    public boolean isNew = false;

    /**
     * Being transient, both tag stores are skipped by Java serialization and by Gson. The keyed
     * map is created on the first keyed setTag.
     */
    public transient Map<Integer, Object> mKeyedTags;
    public transient Object mTag = null;

    public boolean isHasAt() {
        return hasAt > 0 ;
    }

    public void setAidType(int aidType) {
        this.aidType = aidType;
    }

    public int getAidType() {
        return aidType;
    }

    /**
     * Returns muted when any of three holds: the cache's group-id map has this sid as a key, the
     * session sits in the service-number aid folder (aidType 2), or it is one of the two aid
     * sessions itself. A session only in the group aid folder (aidType 1) is not muted by this
     * check. A null group map skips the first test.
     */
    public boolean inMute(@NonNull CacheInfo cacheInfo){
        if (cacheInfo.getGroupId() != null && cacheInfo.getGroupId().containsKey(sid)){
            return true;
        }else if (inSNAid()){
            return true;
        }else {
            return isAid();
        }
    }

    public boolean isAid() {
        return TextUtils.equals(sid,"group_aid") || TextUtils.equals(sid,"sn_aid");
    }

    public boolean isGroupAid() {
        return ImTextUtils.equals(sid,"group_aid");
    }

    public boolean isSNAid() {
        return ImTextUtils.equals(sid,"sn_aid");
    }

    public boolean inGroupAid(){
        return aidType == 1;
    }

    public boolean inSNAid(){
        return aidType == 2;
    }

    /**
     * Saving goes through AidUnreadManager, not the inherited DAO methods. It returns this for
     * chaining, and SQLException reaches the caller.
     */
    public IMSession createOrUpdate() throws SQLException {
        AidUnreadManager.getInstance().createOrUpdate(this);
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * The type is resolved by ChatSessionManager from the sid, not from the serviceNo field.
     */
    public boolean isServiceNo() {
        return ChatSessionManager.getInstance().getType(sid) == SidType.SERVICE_NO;
    }

    public IMSession notifyChanged() {
        AidUnreadManager.getInstance().notifyChanged(this);
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public long getLast() {
        return last;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isShown() {
        return isShown;
    }

    public boolean isTop() {
        return isTop;
    }

    public int getUnread() {
        return unread;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
        IMSession.gson = gson;
    }

    public static Gson gson = new GsonBuilder().setVersion(1.0).create();

    public static Type getMapType() {
        return mapType;
    }

    public static void setMapType(Type mapType) {
        IMSession.mapType = mapType;
    }

    /**
     * The target type for parsing extra into a string-to-string HashMap.
     */
    public static Type mapType = new TypeToken<HashMap<String, String>>() {
    }.getType();

    /**
     * Cache of the parsed extra column, where null means not parsed yet. It is not a column itself
     * but is a plain field, so toString includes it.
     */
    public Map<String, String> extraMap;

    /**
     * Parses extra on the first call and returns the cached map afterwards. An empty extra, a
     * value that SessionInitExtraType.inLocalExtra accepts, or any parse error (which is logged)
     * gives an empty map. setExtra does not clear this cache, so a map read earlier keeps its old
     * entries; putExtra stays consistent by writing the cached map back.
     */
    public Map<String, String> getExtraMap() {
        if (null == extraMap) {
            try {
                if (!ImTextUtils.isEmpty(extra) && !SessionInitExtraType.inLocalExtra(extra)) {

                    // Both statics are public and can be set to null, so they are restored here
                    // before use.
                    if (mapType == null) {
                        mapType = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                    }
                    if (gson == null) {
                        gson = new Gson();
                    }
                    extraMap = gson.fromJson(extra, mapType);
                } else {
                    extraMap = new HashMap<>();
                }
            } catch (Exception e) {
                extraMap = new HashMap<>();
                ImLogger.getInstance().e(e);
            }
        }
        return extraMap;
    }


    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String getExtra(@NonNull String key) {
        return getExtraMap().get(key);
    }

    /**
     * Re-serialises the whole cached map into extra. For example, extra {"a":"1"} followed by
     * putExtra("b","2") becomes {"a":"1","b":"2"}.
     */
    public void putExtra(@NonNull String key, @Nullable String value) {
        Map<String, String> map = getExtraMap();
        map.put(key, value);
        setExtra(gson.toJson(map));
    }

    /**
     * Copies every builder field through the setters, so builder defaults (false, 0, null) replace
     * the field initialisers.
     */
    private IMSession(Builder builder) {
        setId(builder.id);
        setSid(builder.sid);
        setName(builder.name);
        setUid(builder.uid);
        setLast(builder.last);
        setServiceNo(builder.serviceNo);
        setGroupId(builder.groupId);
        setShown(builder.isShown);
        setExtra(builder.extra);
        setTop(builder.isTop);
        setUnread(builder.unread);
        setHasAt(builder.hasAt);
        setAidType(builder.aidType);
        setMute(builder.mute);
        setMessage(builder.message);
        setNew(builder.isNew);
        setWeight(builder.weight);
        setSubTitle(builder.subTitle);
        setDraft(builder.draft);
        setMsgId(builder.msgId);
        setMsgSendState(builder.msgSendState);
        setIcon(builder.icon);
        setFlags(builder.flags);
        setSidType(builder.sidType);
        setAppkey(builder.appkey);
    }

    public IMSession() {
    }

    public void setSidType(int type) {
        sidType = type;
    }

    public int getSidType() {
        return sidType;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * ORs the bits in. For example, flags 0b0001 with addFlag(0b0100) becomes 0b0101, and
     * removeFlag(0b0100) then clears only that bit, giving 0b0001 again.
     */
    public void addFlag(int flag){
        this.flags |= flag;
    }

    public void removeFlag(int flag){
        this.flags &= (~flag);
    }

    @Override
    public int compareTo(IMSession session) {
        if (session.weight != weight) {
            // Larger weight comes first. With this.weight 5 against 3, 3 - 5 = -2, so the result
            // is -1 and this sorts ahead. Weight is checked before pinning, so a heavier unpinned
            // session precedes a lighter pinned one.
            return session.weight - weight <= 0 ? -1 : 1;
        } else if (isTop() == session.isTop()) {
            // Both stamps are normalised before comparing, so 1700000000 becomes 1700000000000 and
            // can be compared with millisecond stamps. The arguments to Long.compare are reversed
            // so that the newer session sorts first.
            long lastA = getLast();
            long lastB = session.getLast();

            // timestamps given in seconds are scaled to milliseconds
            lastA = (lastA < 10000000000L ? lastA * 1000 : lastA);
            lastB = (lastB < 10000000000L ? lastB * 1000 : lastB);

            // Equal times give 0.
            return Long.compare(lastB, lastA);
        } else {
            // Reached only when the weights match and exactly one side is pinned; the pinned side
            // sorts first.
            return session.isTop() ? 1 : -1;
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDraft() {
        return draft;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgSendState(int msgSendState) {
        this.msgSendState = msgSendState;
    }

    public int getMsgSendState() {
        return msgSendState;
    }

    @Override
    public String toString() {
        // Serialises every non-transient field with the shared Gson, including message and the
        // cached extraMap.
        return gson.toJson(this);
    }

    public boolean isMute() {
        return mute;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    /**
     * Fills message only while it is null, so a message set directly or already parsed is kept. A
     * missing extra_message entry makes Gson return null, so message stays null. A parsed message
     * is then passed to ImMessageFileHelper.serial. Any exception is printed and swallowed.
     */
    public void serial() {
        try {
            if (this.message == null) {
                String extra = getExtraMap().get("extra_message");
                message = gson.fromJson(extra, IMMessage.class);
                if (this.message != null) {
                    ImMessageFileHelper.serial(this.message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs serial on each session in the collection's iteration order.
     */
    public static void serial(Collection<IMSession> c) {
        for (IMSession session : c) {
            session.serial();
        }
    }

    /**
     * Like serial, but also returns the message, which may still be null.
     */
    public IMMessage serialAndGet() {
        serial();
        return this.message;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Gathers values for a new session or for one merged into a stored row, with no validation.
     * Fields start at Java defaults, so isShown is false and weight is 0 unless set.
     */
    public static final class Builder {
        public int id;
        public String sid;
        public String name;
        public String uid;
        public long last;
        public String serviceNo;
        public String groupId;
        public boolean isShown;
        public String extra;
        public boolean isTop;
        public int unread;
        public int hasAt;
        public int aidType;
        public boolean mute;
        public IMMessage message;
        public boolean isNew;
        public int weight;
        public String subTitle;
        public String draft;
        public int msgId;
        public String icon;
        public int msgSendState;
        public int flags;
        public int sidType;
        public String appkey;

        private Builder() {
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder sid(String val) {
            sid = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder uid(String val) {
            uid = val;
            return this;
        }

        public Builder last(long val) {
            last = val;
            return this;
        }

        public Builder serviceNo(String val) {
            serviceNo = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder isShown(boolean val) {
            isShown = val;
            return this;
        }

        public Builder extra(String val) {
            extra = val;
            return this;
        }

        public Builder isTop(boolean val) {
            isTop = val;
            return this;
        }

        public Builder unread(int val) {
            unread = val;
            return this;
        }

        public Builder hasAt(int val) {
            hasAt = val;
            return this;
        }

        public Builder aidType(int val) {
            aidType = val;
            return this;
        }

        public Builder mute(boolean val) {
            mute = val;
            return this;
        }

        public Builder message(IMMessage val) {
            message = val;
            return this;
        }

        public Builder isNew(boolean val) {
            isNew = val;
            return this;
        }

        public Builder weight(int val) {
            weight = val;
            return this;
        }

        public Builder subTitle(String val) {
            subTitle = val;
            return this;
        }

        public Builder draft(String val) {
            draft = val;
            return this;
        }

        public Builder msgId(int val) {
            msgId = val;
            return this;
        }

        public Builder msgSendState(int val) {
            msgSendState = val;
            return this;
        }

        public Builder icon(String val){
            icon = val;
            return this;
        }

        public Builder flags(int val){
            flags = val;
            return this;
        }

        public Builder sidType(int val) {
            sidType = val;
            return this;
        }

        public Builder appkey(String val) {
            appkey = val;
            return this;
        }

        public IMSession build() {
            return new IMSession(this);
        }

        /**
         * Looks up the stored session with this sid through AidUnreadManager. With no row it
         * returns build(). With a row it overwrites every field except id, so a later save updates
         * that same row. If the query throws SQLException, the error is logged and null is
         * returned.
         */
        public IMSession buildIfNotExits() {
            IMSession oldSession = null;
            try {
                oldSession = AidUnreadManager.getInstance().query(sid);

                if(oldSession == null){
                    oldSession = build();
                }else{
                    oldSession.sid = sid;
                    oldSession.name = name;
                    oldSession.uid = uid;
                    oldSession.last = last;
                    oldSession.serviceNo = serviceNo;
                    oldSession.groupId = groupId;
                    oldSession.isShown = isShown;
                    oldSession.extra = extra;
                    oldSession.isTop = isTop;
                    oldSession.unread = unread;
                    oldSession.hasAt = hasAt;
                    oldSession.aidType = aidType;
                    oldSession.mute = mute;
                    oldSession.message = message;
                    oldSession.isNew = isNew;
                    oldSession.weight = weight;
                    oldSession.subTitle = subTitle;
                    oldSession.draft = draft;
                    oldSession.msgId = msgId;
                    oldSession.msgSendState = msgSendState;
                    oldSession.icon = icon;
                    oldSession.flags = flags;
                    oldSession.sidType = sidType;
                    oldSession.appkey = appkey;
                }
            } catch (SQLException e) {
                ImLogger.getInstance().e("IMSession buildIfNotExits error:" +e.getMessage());
            }

            return oldSession;
        }
    }

    /**
     * Returns the argument unchanged when it is non-null. Otherwise it returns a blank, unsaved
     * session with isNew set.
     */
    public static IMSession createIfNotExist(IMSession session){
        if(session != null){
            return session;
        }

        session = new IMSession();
        session.setNew(true);

        return session;
    }

    /**
     * Equal only for the exact same class with every persisted column matching, strings compared
     * through ImTextUtils.equals. message, isNew, extraMap and the tags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null){
                if (o == this){
                    return true;
                }else if (o.getClass() == getClass()) {
                    IMSession a = (IMSession) o;
                    if (this.id != a.getId()){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.sid , a.getSid())){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.name , a.getName())){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.uid , a.getUid())){
                        return false;
                    }
                    if(this.last != a.getLast()){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.appkey , a.getAppkey())){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.serviceNo , a.getServiceNo())){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.getGroupId() , a.getGroupId())){
                        return false;
                    }
                    if(this.isShown != a.isShown){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.extra , a.getExtra())){
                        return false;
                    }
                    if(this.isTop() != a.isTop()){
                        return false;
                    }
                    if (this.unread != a.getUnread()){
                        return false;
                    }
                    if (this.hasAt != a.getAtCount()){
                        return false;
                    }
                    if (this.aidType != a.getAidType()){
                        return false;
                    }
                    if (this.mute != a.isMute()){
                        return false;
                    }
                    if (this.weight != a.weight){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.subTitle , a.getSubTitle())){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.draft , a.getDraft())){
                        return false;
                    }
                    if (this.msgId != a.getMsgId()){
                        return false;
                    }
                    if (this.msgSendState != a.getMsgSendState()){
                        return false;
                    }
                    if (this.flags != a.getFlags()){
                        return false;
                    }
                    if(!ImTextUtils.equals(this.icon, a.getIcon())){
                        return false;
                    }
                    if (this.sidType != a.sidType){
                        return false;
                    }

                    return true;
                }
            return false;
        }
        return false;
    }

    /**
     * When sdkInt is at or above sdkKitkat, it hashes the same columns that equals compares.
     * Otherwise it falls back to the superclass hash.
     */
    @Override
    public int hashCode() {
        if (AppContext.getInstance().sdkInt() >= AppContext.getInstance().sdkKitkat()){
            return AppContext.getInstance().hash(id,sid,name,uid,last,serviceNo,groupId,isShown,
                    extra,isTop,unread,hasAt,aidType,mute,weight,subTitle,draft,msgId,msgSendState,icon, flags, sidType, appkey);
        }
        return super.hashCode();
    }

    /**
     * Object.clone makes a shallow copy, so message, extraMap and mKeyedTags are shared with the
     * original and edits through one show in the other.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * @return the raw extra string of this session
     */
    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setHasAt(int hasAt) {
        this.hasAt = hasAt;
    }

    public int getAtCount() {
        return hasAt;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * This tag is separate from the keyed tags that getTag(int) reads.
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * The optional arbitrary object that may be set on this session.
     *
     * @param tag tag
     */
    public void setTag(final Object tag) {
        this.mTag = tag;
    }

    /**
     * Returns the tag associated with this session and the specified key.
     *
     * @param key The key identifying the tag
     * @return the Object stored in this session as a tag, or null
     */
    public Object getTag(int key) {
        // Returns null when no keyed tag was ever set or the key is absent.
        if (mKeyedTags != null) return mKeyedTags.get(key);
        return null;
    }

    /**
     * Sets a tag associated with this session and a key.
     * <p>
     * A tag previously associated with that key will be overwritten.
     *
     * @param key   The key identifying the tag
     * @param value An Object to tag the session with
     */
    public void setTag(int key, Object value) {
        setKeyedTag(key, value);
    }

    /**
     * @see #setTag(int, Object)
     */
    private void setKeyedTag(int key, Object tag) {
        // Created on demand with room for two entries, so sessions without keyed tags carry no
        // map.
        if (mKeyedTags == null) {
            mKeyedTags = new HashMap<Integer, Object>(2);
        }
        mKeyedTags.put(key, tag);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
