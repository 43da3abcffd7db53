/*
 * Models one chat message that is stored as a row of the ORMLite "Message" table and also travels
 * as JSON through Gson, as a Parcelable and through Java serialization. A new instance gets a
 * local mid from the clock and a shared counter, and equals and hashCode key on that mid (or on
 * the row id). Derived data is cached in the transient keyed-tag map: the decoded body element and
 * the parsed local-extension map are built on first use, and setters write JSON text back. Mention
 * and read lists are held as parallel JSON arrays of user ids and app keys.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;
import app.im.core.json.StringJsonAdapter;

import app.im.managers.ImLogger;
import app.im.managers.ChatSessionManager;
import app.im.core.adapters.TimestampAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

/**
 * 消息体
 */
@DatabaseTable(tableName = "Message")
public class IMMessage extends BaseDaoEnabled<IMMessage, String> implements MessageBase, Cloneable, Serializable, Parcelable {
    /**
     * Fixed stream identifier for Java serialization; deepClone relies on it staying in step with
     * the field layout when objects are read back.
     */
    public static final long serialVersionUID = 2620657919916407975L;
    /**
     * 内部数据库自增id
     */
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    public int id;

    /**
     * Not a database column, but still carried through the Parcel constructor and writeToParcel.
     */
    @Deprecated
    public int talkerId;

    /**
     * Indexed because messages are looked up by session id; isCrossDomain and isPcMessage also
     * classify the message by this value.
     */
    @DatabaseField(columnName = "sId", index = true, indexName = "Message_sid_idx")
    public String sId;

    @DatabaseField(columnName = "scene")
    public String scene;

    @DatabaseField(columnName = "fId")
    public String fId;

    @DatabaseField(columnName = "fName")
    public String fName;

    @DatabaseField(columnName = "toId")
    public String toId;

    /**
     * Defaults to an empty string rather than null.
     */
    @DatabaseField(columnName = "forwardId")
    public String forwardId = "";

    @DatabaseField(columnName = "type")
    public int type;

    @DatabaseField(columnName = "subType")
    public int subType;

    /**
     * Raw body text; getBodyElement converts it lazily into a typed object cached under the
     * msg_body_element tag.
     */
    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "body", dataType = DataType.LONG_STRING)
    public String body;
    @DatabaseField(columnName = "setting")
    public String setting = "";

    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "push")
    public String push = "";

    /**
     * Unique index, so two rows can never share a mid; the constructor fills it with a local
     * "android-" value until another is set.
     */
    @DatabaseField(columnName = "mid", uniqueIndex = true, uniqueIndexName = "Message_mid_idx")
    public String mid;

    /**
     * Holds either seconds or milliseconds; getMillisTimestamp tells the two apart by magnitude.
     */
    @JsonAdapter(TimestampAdapter.class)
    @DatabaseField(columnName = "timestamp")
    public long timestamp;

    @DatabaseField(columnName = "remoteExt")
    public String remoteExt = "";

    @DatabaseField(columnName = "msgState")
    public String msgState = "";

    /**
     * Set by generateLocalMid to "millis-counter", and reused as the tail of the local mid.
     */
    @DatabaseField(columnName = "msgLocalSeq")
    public String msgLocalSeq = "";

    /**
     * JSON object of string keys to string values, read and written through getLocalExtMap and the
     * setLocalExtValue overloads.
     */
    @DatabaseField(columnName = "msgLocalExt")
    public String msgLocalExt = "";

    /**
     * @see DeliveryState
     */
    @DatabaseField(columnName = "msgDeliveryState", index = true, indexName = "msg_delivery_idx", dataType = DataType.INTEGER, width = 1)
    public int msgDeliveryState;

    @DatabaseField(columnName = "msgDownloadState")
    public String msgDownloadState = "";

    @DatabaseField(columnName = "msgIsDeleted", dataType = DataType.INTEGER, width = 1)
    public int msgIsDeleted;

    @DatabaseField(columnName = "msgIsRemoteRead", dataType = DataType.INTEGER, width = 1)
    public int msgIsRemoteRead;

    @DatabaseField(columnName = "fromDB", dataType = DataType.INTEGER, width = 1)
    public int fromDB;

    @DatabaseField(columnName = "isLocalRead", dataType = DataType.INTEGER, width = 1)
    public int isLocalRead;

    /**
     * Starts at 1, so a new message counts as visible unless setVisible(0) is called.
     */
    @DatabaseField(columnName = "visible", dataType = DataType.INTEGER, width = 1)
    public int visible = 1;

    /**
     * JSON array of mentioned user ids; its positions line up with atAppkeys.
     */
    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "atIds")
    public String atIds;

    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "atAppkeys")
    public String atAppkeys;

    /**
     * JSON array of app keys matching readIds position by position; addReadIds appends to both
     * together.
     */
    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "readAppkeys")
    public String readAppkeys;

    @JsonAdapter(StringJsonAdapter.class)
    @DatabaseField(columnName = "readIds")
    public String readIds;

    @DatabaseField(columnName = "app_key")
    public String app_key;

    @DatabaseField(columnName = "fApp")
    public String fApp;

    @DatabaseField(columnName = "sq")
    public int sq;

    /**
     * Indexed 0/1 flag, so queries can select messages that mention the current user.
     */
    @DatabaseField(columnName = "isAtMe", index = true, indexName = "msg_at_me_idx", dataType = DataType.INTEGER, width = 1)
    public int isAtMe;

    /**
     * The fields from here down to process have no database column; they live only in memory, JSON
     * and Parcels.
     */
    public boolean isThum;

    public String shortText;

    /**
     * Gson reads this from either "fakeTimestampU" or "timestamp_u", but the default Gson built by
     * getGson skips it when writing.
     */
    @SerializedName(value = "fakeTimestampU", alternate = {"timestamp_u"})
    public long timestamp_u;

    public boolean isOffline;

    /**
     * Transfer progress as a fraction; the default 1 means complete.
     */
    public float process = 1;

    /**
     * Bit set handled by addFlags, setFlags and withFlag; isRecalled3 tests bit 32.
     */
    @DatabaseField(columnName = "flags")
    public int flags;

    /**
     * 消息仅存本地以及自定义字段
     */
    public transient Map<Integer, Object> mKeyedTags;

    public transient Object mTag = null;
    /**
     * Counter shared by every instance; its value mod 1000 keeps local mids distinct when several
     * are made in the same millisecond.
     */
    public static final AtomicInteger msgSq = new AtomicInteger();

    public static Gson gson;

    /**
     * Builds the shared Gson on first use unless setGson installed one first; every JSON step in
     * this class goes through it.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .addSerializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // Drops timestamp_u from JSON output; reading it is still possible
                            // through the SerializedName names.
                            return "timestamp_u".equals(f.getName());
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> c) {
                            return false;
                        }

                    })
                    .create();
        }
        return gson;
    }

    /**
     * Replaces the instance used by toString and by all JSON parsing here, including the at, read
     * and local-extension lists.
     */
    public static void setGson(Gson gson) {
        IMMessage.gson = gson;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made to the other or every later field is read as the wrong value. Tags are not carried, so
     * the body element is rebuilt on demand.
     */
    public IMMessage(Parcel in) {
        id = in.readInt();
        talkerId = in.readInt();
        sId = in.readString();
        scene = in.readString();
        fId = in.readString();
        fName = in.readString();
        toId = in.readString();
        forwardId = in.readString();
        type = in.readInt();
        subType = in.readInt();
        body = in.readString();
        setting = in.readString();
        push = in.readString();
        mid = in.readString();
        timestamp = in.readLong();
        remoteExt = in.readString();
        msgState = in.readString();
        msgLocalSeq = in.readString();
        msgLocalExt = in.readString();
        msgDeliveryState = in.readInt();
        msgDownloadState = in.readString();
        msgIsDeleted = in.readInt();
        msgIsRemoteRead = in.readInt();
        fromDB = in.readInt();
        isLocalRead = in.readInt();
        atIds = in.readString();
        visible = in.readInt();
        atAppkeys = in.readString();
        readAppkeys = in.readString();
        readIds = in.readString();
        app_key = in.readString();
        fApp = in.readString();
        sq = in.readInt();
        isAtMe = in.readInt();
        isThum = in.readByte() != 0;
        shortText = in.readString();
        timestamp_u = in.readLong();
        isOffline = in.readByte() != 0;
        process = in.readFloat();
        flags = in.readInt();
    }

    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };

    /**
     * A mid is local when it is empty or carries a prefix that no server-assigned id is expected
     * to use; ids made by generateLocalMid start with "android".
     */
    public static boolean isLocalMsg(@NonNull String mid) {
        return ImTextUtils.isEmpty(mid) || mid.startsWith("android") || mid.startsWith("local:");
    }

    public static boolean isLocalMsg(@NonNull IMMessage msg) {
        return isLocalMsg(msg.mid);
    }


    /**
     * Every new message, including ones ORMLite or Gson build through this constructor, starts
     * with a fresh local mid that later assignment can overwrite.
     */
    public IMMessage() {
        generateLocalMid();
    }

    /**
     * 创建本地消息id
     */
    public void generateLocalMid() {
        // Example: clock 1700000000123 and counter value 1001 give 1001 % 1000 = 1, so msgLocalSeq
        // is "1700000000123-001". Math.abs keeps the suffix positive once the counter wraps past
        // Integer.MAX_VALUE into negatives.
        msgLocalSeq = String.format(Locale.getDefault(), "%d-%03d", IMTime.currentTimeMillis(), Math.abs(msgSq.incrementAndGet() % 1000));
        // The "android-" prefix is what makes isLocalMsg treat this message as local.
        mid = "android-" + MIMClient.getUsername() + "-" + msgLocalSeq;
    }

    public int getId() {
        return id;
    }

    /**
     * 消息id
     *
     * @return 消息id
     */
    public String getMid() {
        return mid;
    }

    /**
     * 发送时间戳
     *
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取毫秒精度的时间戳
     *
     * @return 时间戳
     */
    public long getMillisTimestamp() {
        // A value above 10 billion after integer division is taken as milliseconds already.
        // Example: 1700000000000 / 1000000000 = 1700, returned as is; 1700000000 / 1000000000 = 1,
        // so it is treated as seconds.
        if (timestamp / 1000000000L > 10) {
            return timestamp;
        }
        // Seconds are scaled to milliseconds and the microsecond part is added at millisecond
        // precision: 1700000000 with timestamp_u 123456 gives 1700000000000 + 123.
        return timestamp * 1000 + timestamp_u / 1000;
    }

    /**
     * 发送时间戳微秒数
     * {@link #timestamp} {@link #timestamp_u}结果均用其精度不同表示时间戳
     *
     * @return 时间戳微秒数
     */
    public long getTimestamp_u() {
        return timestamp_u;
    }

    /**
     * 消息附带数据
     *
     * @return 附带数据
     */
    public String getRemoteExt() {
        return remoteExt;
    }

    /**
     * 消息状态
     *
     * @return 消息状态
     */
    public String getMsgState() {
        return msgState;
    }

    public String getMsgLocalSeq() {
        return msgLocalSeq;
    }

    /**
     * 消息本地扩展
     *
     * @return 消息本地扩展
     * @see #getLocalExtValue(String key)
     */
    public String getMsgLocalExt() {
        return msgLocalExt;
    }

    /**
     * 消息具体内容
     *
     * @return 消息具体内容
     */
    public String getBody() {
        return body;
    }

    /**
     * 获取序列化内容对象
     */
    @Nullable
    public <T> T getBodyElement() {
        try {
            // Makes sure the element is converted and cached before it is read.
            serial();
            // The cast to T is erased, so a wrong T raises ClassCastException at the caller's
            // assignment, outside this try; failures inside serial() are logged and turn into
            // null.
            return (T) getTag(R.id.msg_body_element);
        } catch (Throwable e) {
            ImLogger.getInstance().e(e);
            return null;
        }
    }

    /**
     * 消息内容包含@人ids
     *
     * @return @人集合
     */
    public String getAtIds() {
        return atIds;
    }

    /**
     * 消息配置
     *
     * @return 消息配置
     */
    public String getSetting() {
        return setting;
    }

    /**
     * 推送
     *
     * @return 推送内容
     */
    public String getPush() {
        return push;
    }

    /**
     * @param push 推送内容
     */
    public void setPush(@Nullable String push) {
        this.push = push;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(@IntRange(from = 0, to = 1) int visible) {
        this.visible = visible;
    }

    public void setAtAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public void setReadAppkeys(String readAppkeys) {
        this.readAppkeys = readAppkeys;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public String getAtAppkeys() {
        return atAppkeys;
    }

    public String getReadAppkeys() {
        return readAppkeys;
    }

    public String getReadIds() {
        return readIds;
    }

    public boolean addReadIds(String id, @Nullable String appKey) {
        // Marks a user as read only if that user is mentioned under the same app key and is not
        // yet in the read list, so repeat calls return false and add nothing.
        if (containAtId(id, appKey) && !containRead(id, appKey)) {
            if (ImTextUtils.isEmpty(appKey)) {
                // An empty app key is replaced by the client's own before appending, keeping
                // readIds and readAppkeys the same length.
                appKey = MIMClient.getAppKey();
            }

            // A null JSON string parses to null, so the checks below start fresh lists when
            // nothing was stored yet.
            ArrayList<String> readIds = getGson().fromJson(this.readIds, ArrayList.class);
            ArrayList<String> readApps = getGson().fromJson(readAppkeys, ArrayList.class);
            if (readIds == null) {
                readIds = new ArrayList<>();
            }
            if (readApps == null) {
                readApps = new ArrayList<>();
            }
            readIds.add(id);
            readApps.add(appKey);
            // Both lists are written back as JSON, so the stored strings change only when true is
            // returned.
            this.readIds = getGson().toJson(readIds);
            readAppkeys = getGson().toJson(readApps);
            return true;
        }
        return false;
    }

    public boolean containAtId(String id, @Nullable String appKey) {
        // Cheap substring test on the raw JSON text; the exact check is the indexOf on the parsed
        // list below.
        if (atIds != null && atIds.contains(id)) {
            try {
                ArrayList<String> atIds = getGson().fromJson(this.atIds, ArrayList.class);
                ArrayList<String> appkeys = getGson().fromJson(atAppkeys, ArrayList.class);
                // Only the first occurrence of the id is considered.
                int index = atIds.indexOf(id);
                if (index >= 0) {
                    if (ImTextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    // When no app key is stored for that position, the entry counts as the
                    // client's own app key. Example: atIds ["u1","u2"], atAppkeys ["a"], id "u2"
                    // gives index 1, past the key list, so the result is true only if appKey is
                    // empty or equals the client's own.
                    if (appkeys == null || appkeys.isEmpty() || index >= appkeys.size()) {
                        return ImTextUtils.equals(MIMClient.getAppKey(), appKey);
                    }
                    String atAppkey = appkeys.get(index);
                    // An empty stored key also stands for the client's own app key.
                    if (ImTextUtils.isEmpty(atAppkey)) {
                        atAppkey = MIMClient.getAppKey();
                    }
                    return ImTextUtils.equals(atAppkey, appKey);
                }
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
        }
        return false;
    }

    /**
     * Same matching rules as containAtId, applied to readIds and readAppkeys; addReadIds uses it
     * to avoid duplicate read entries.
     */
    private boolean containRead(String id, @Nullable String appKey) {
        if (readIds != null && readIds.contains(id)) {
            try {
                ArrayList<String> readIds = getGson().fromJson(this.readIds, ArrayList.class);
                ArrayList<String> appkeys = getGson().fromJson(readAppkeys, ArrayList.class);
                int index = readIds.indexOf(id);
                if (index >= 0) {
                    if (ImTextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    if (appkeys == null || appkeys.isEmpty() || index >= appkeys.size()) {
                        return ImTextUtils.equals(MIMClient.getAppKey(), appKey);
                    }
                    String atAppkey = appkeys.get(index);
                    if (ImTextUtils.isEmpty(atAppkey)) {
                        atAppkey = MIMClient.getAppKey();
                    }
                    return ImTextUtils.equals(atAppkey, appKey);
                }
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
        }
        return false;
    }

    /**
     * 获取发送端Id
     * {@link com.drarezo.im.api.type.SidType}
     *
     * @return 发送id
     */
    public String getSId() {
        return sId;
    }

    /**
     * 消息来源
     *
     * @return 消息来源
     */
    public String getScene() {
        return scene;
    }

    /**
     * 发送人id
     *
     * @return 发送人id
     */
    public String getFId() {
        return fId;
    }

    /**
     * 发送人名称
     *
     * @return 发送人名称
     */
    public String getFName() {
        return fName;
    }

    /**
     * 获取接收端id
     * 接收者id对应数据未区分接收类型。
     * 开发者使用时，请根据接受者Sid 进行判断
     * {@link com.drarezo.im.api.type.SidType}
     *
     * @return 接收端id
     */
    public String getToId() {
        return toId;
    }

    /**
     * 转发来源
     *
     * @return 转发来源
     */
    public String getForwardId() {
        return forwardId;
    }

    /**
     * 消息类型
     *
     * @return 消息类型
     * @see MessageType
     */
    public int getType() {
        return type;
    }

    /**
     * 消息二级分类
     *
     * @return 二级消息类型
     */
    public int getSubType() {
        return subType;
    }

    public int getTalkerId() {
        return talkerId;
    }

    /**
     * 消息投递状态
     *
     * @return 消息投递状态
     * @see DeliveryState
     */
    public int getMsgDeliveryState() {
        return msgDeliveryState;
    }

    public DeliveryState getDeliveryStateType() {
        return DeliveryState.getStateType(msgDeliveryState);
    }

    public String getMsgDownloadState() {
        return msgDownloadState;
    }

    /**
     * 是否被删除
     *
     * @return 0,1
     */
    public int getMsgIsDeleted() {
        return msgIsDeleted;
    }

    /**
     * 远端是否已读
     *
     * @return 0,1
     */
    public int getMsgIsRemoteRead() {
        return msgIsRemoteRead;
    }

    /**
     * 消息是否来自本地数据库
     *
     * @return 0,1
     */
    public int getFromDB() {
        return fromDB;
    }


    public float getProcess() {
        return process;
    }

    public String getShortText() {
        return shortText;
    }

    public Object getTag() {
        return mTag;
    }

    public Object getTag(int key) {
        return mKeyedTags != null ? mKeyedTags.get(key) : null;
    }

    public void setTag(int key, Object tag) {
        setKeyedTag(key, tag);
    }

    public void setBodyElement(Object bodyElement) {
        setTag(R.id.msg_body_element, bodyElement);
    }

    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new HashMap<>(2);
        }
        mKeyedTags.put(key, tag);
    }

    public boolean isThum() {
        return isThum;
    }

    /**
     * Returns "id@appkey" strings; an id without a matching key position gets the client's own
     * key. Example: readIds ["u1","u2"] and readAppkeys ["a"] give {"u1@a", "u2@<own key>"}. If
     * either string is empty the set is empty.
     */
    @NonNull
    public Set<String> getReadUser() {
        Set<String> set = new HashSet<>();
        if (ImTextUtils.isEmpty(readIds) || ImTextUtils.isEmpty(readAppkeys)) {
            return set;
        }
        ArrayList<String> ids = getGson().fromJson(readIds, ArrayList.class);
        ArrayList<String> keys = getGson().fromJson(readAppkeys, ArrayList.class);
        for (int i = 0; i < ids.size(); i++) {
            String key = (i < keys.size()) ? keys.get(i) : MIMClient.getAppKey();
            set.add(ids.get(i) + "@" + key);
        }
        return set;
    }


    /**
     * The file/non-file decision is made by MessageType on the sub-type derived from type and
     * subType.
     */
    public boolean isFileType() {
        return MessageType.isFileType(getMessageSubType());
    }

    /**
     * Shallow copy: the clone shares the same mKeyedTags map and mTag object with the original, so
     * tag changes on one show up on the other; use deepClone for separate tags.
     */
    @Override
    public IMMessage clone() {
        try {
            return (IMMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFromImConsole(String appkey) {
        try {
            // True only for the exact app key "imconsole".
            return !ImTextUtils.isEmpty(appkey) && ImTextUtils.equals(appkey, "imconsole");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 当前用户是否为消息发送者
     *
     * @return true 当前用户发送
     */
    public boolean isSender() {
        // Counts as sent by the current user only if the username and fId are both non-empty and
        // match ignoring case, fApp is empty or equals the client's app key, and scene is not
        // "p2p_mobile".
        String uid = MIMClient.getUsername();
        String applKey = MIMClient.getAppKey();
        return !ImTextUtils.isEmpty(uid) && !ImTextUtils.isEmpty(fId)
                && uid.equalsIgnoreCase(fId)
                && (ImTextUtils.isEmpty(fApp) || ImTextUtils.equals(applKey, fApp))
                && !ImTextUtils.equals(scene, "p2p_mobile");
    }

    public String getApp_key() {
        return app_key;
    }

    public String getfApp() {
        return fApp;
    }

    public int getSq() {
        return sq;
    }

    public int getIsAtMe() {
        return isAtMe;
    }

    public int getIsLocalRead() {
        return isLocalRead;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public void setIsAtMe(int isAtMe) {
        this.isAtMe = isAtMe;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAtIds(String atIds) {
        this.atIds = atIds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setBody(String body) {
        // Clears the cached body element so the next getBodyElement converts the new text.
        this.body = body;
        setTag(R.id.msg_body_element, null);
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public void setMsgLocalSeq(String msgLocalSeq) {
        this.msgLocalSeq = msgLocalSeq;
    }

    public void setMsgLocalExt(String msgLocalExt) {
        this.msgLocalExt = msgLocalExt;
    }

    public void setMsgDeliveryState(int msgDeliveryState) {
        this.msgDeliveryState = msgDeliveryState;
    }

    public void setMsgDownloadState(String msgDownloadState) {
        this.msgDownloadState = msgDownloadState;
    }

    public void setMsgIsDeleted(int msgIsDeleted) {
        this.msgIsDeleted = msgIsDeleted;
    }

    public void setMsgIsRemoteRead(int msgIsRemoteRead) {
        this.msgIsRemoteRead = msgIsRemoteRead;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public void setFromDB(int fromDB) {
        this.fromDB = fromDB;
    }

    public void setProcess(@FloatRange(from = 0.0, to = 1.0) float process) {
        this.process = process;
    }

    public void setThum(boolean thum) {
        isThum = thum;
    }

    public void setTalkerId(int talkerId) {
        this.talkerId = talkerId;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setIsLocalRead(int isLocalRead) {
        this.isLocalRead = isLocalRead;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTimestamp_u(long timestamp_u) {
        this.timestamp_u = timestamp_u;
    }

    /**
     * 由mid计算散列码
     *
     * @return 散列码
     */
    @Override
    public int hashCode() {
        // The hash is taken from the mid only.
        return mid == null ? 0 : mid.hashCode();
    }

    /**
     * 表示其他某个对象是否与此对象“相等”。
     *
     * @param obj 对象
     * @return true相同，false不同
     */
    @Override
    public boolean equals(Object obj) {
        // Two messages are equal when they share a positive row id, or else when both carry the
        // same non-empty mid.
        if (obj instanceof IMMessage) {
            if (id > 0 && id == ((IMMessage) obj).id) {
                return true;
            }
            return !ImTextUtils.isEmpty(mid) && ImTextUtils.equals(mid, ((IMMessage) obj).mid);
        }
        return false;
    }

    /**
     * 添加消息标签
     *
     * @param flag 标签
     */
    public IMMessage addFlags(int flag) {
        // ORs bits in and returns this so calls can be chained.
        flags |= flag;
        return this;
    }

    /**
     * 设置消息标签
     *
     * @param flag 标签
     */
    public void setFlags(int flag) {
        flags = flag;
    }

    /**
     * 是否拥有此标签
     *
     * @param flag 标签
     */
    public boolean withFlag(int flag) {
        // All requested bits must be set. Example: flags 0b0110 gives true for 0b0010 but false
        // for 0b1010; a flag of 0 always gives true.
        return (flags & flag) == flag;
    }

    /**
     * 获取消息标签
     */
    public int getFlags() {
        return flags;
    }

    /**
     * 消息是否被撤回
     *
     * @return true被撤回
     */
    public boolean isRecalled() {
        // Recalled when the delivery state is MSG_RECALL, or the message is a normal notification
        // with the P2P cancel sub-type, or its sub-type is the third cancel variant.
        return getMsgDeliveryState() == DeliveryState.MSG_RECALL.getState()
                || (getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL
                && getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL)
                || getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3;
    }

    /**
     * 是否消息已撤回，且带有标签32
     */
    public boolean isRecalled3() {
        return getMsgDeliveryState() == DeliveryState.MSG_RECALL.getState() && withFlag(32);
    }

    public MessageType.SubType getMessageSubType() {
        // Both lookups are delegated to MessageType using the stored raw ints.
        return MessageType.SubType.getSubType(type, subType);
    }

    public MessageType getMessageType() {
        return MessageType.getType(type);
    }

    /**
     * 深拷贝
     */
    public IMMessage deepClone() throws Exception {
        // Deep copy by a Java serialization round trip in memory; transient fields (mKeyedTags,
        // mTag) come back null and static ones are not copied.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bo);
        oos.writeObject(this);
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bi);
        return (IMMessage) ois.readObject();
    }

    /**
     * 将对象转化为json字符串，tag不参与序列化
     */
    @Override
    @NonNull
    public String toString() {
        // Produces JSON through getGson, so the transient tags are left out and the default Gson
        // also skips timestamp_u.
        return getGson().toJson(this);
    }

    public boolean isCrossDomain() {
        // Only contact sessions can be cross-domain; other session types always give false.
        if (ChatSessionManager.getInstance().getType(sId) == SidType.CONTACT) {
            // With neither fApp nor app_key set the message counts as same-domain.
            if (!ImTextUtils.isEmpty(fApp) || !ImTextUtils.isEmpty(app_key)) {
                if (ImTextUtils.isEmpty(fApp) && !ImTextUtils.isEmpty(app_key)) {
                    // Only app_key known: cross-domain when it differs from the client's app key.
                    return !ImTextUtils.equals(MIMClient.getAppKey(), app_key);
                } else if (!ImTextUtils.isEmpty(fApp) && ImTextUtils.isEmpty(app_key)) {
                    // Only fApp known: cross-domain when it differs from the client's app key.
                    return !ImTextUtils.equals(MIMClient.getAppKey(), fApp);
                } else {
                    // Both known: cross-domain when sender and target app keys differ.
                    return !ImTextUtils.equals(fApp, app_key);
                }
            }
        }
        return false;
    }

    /**
     * 判断消息是否是电脑同步
     */
    public boolean isPcMessage() {
        // The decision is left to the session manager's file-transfer check on sId.
        return ChatSessionManager.getInstance().isFileTransfer(sId);
    }

    /**
     * 消息仅存本地扩展，参数为key,value对
     */
    @Deprecated
    public void setLocalExtValue(String... values) {
        if (values != null) {
            // Arguments must alternate key, value; an odd count throws before anything changes.
            // Example: ("k1","v1","k2","v2") stores k1→v1 and k2→v2. A null array does nothing.
            if (values.length % 2 != 0)
                throw new RuntimeException(String.format("参数%s必须为key,value对，长度为%d非偶数", Arrays.toString(values), values.length));
            // Works on the cached map from getLocalExtMap, so the cache and the JSON written below
            // stay in step.
            Map<String, String> localMap = getLocalExtMap();
            for (int i = 0; i < values.length; i += 2) {
                localMap.put(values[i], values[i + 1]);
            }
            setMsgLocalExt(getGson().toJson(localMap));
        }
    }

    @SafeVarargs
    public final void setLocalExtValue(Pair<String, String>... values) {
        // An empty argument list leaves msgLocalExt untouched; otherwise later pairs overwrite
        // earlier ones with the same key.
        if (values.length > 0) {
            Map<String, String> map = getLocalExtMap();
            for (int i = 0; i < values.length; i++) {
                Pair<String, String> pair = values[i];
                map.put(pair.getFirst(), pair.getSecond());
            }
            setMsgLocalExt(getGson().toJson(map));
        }
    }

    /**
     * 获取本地扩展
     */
    @Nullable
    public String getLocalExtValue(String key) {
        // Reads from the cached or freshly parsed map; null when the key is absent.
        return getLocalExtMap().get(key);
    }

    /**
     * 移除本地扩展中k,v
     */
    public void removeLocalExtByKey(String... keys) {
        // The JSON is rewritten even when none of the keys were present.
        if (keys == null) return;
        Map<String, String> localMap = getLocalExtMap();
        for (int i = 0; i < keys.length; i++) {
            localMap.remove(keys[i]);
        }
        setMsgLocalExt(getGson().toJson(localMap));
    }

    /**
     * 获取消息本地扩展map,与{@link #getLocalExtValue(String)} 作用一致
     */
    @NonNull
    public Map<String, String> getLocalExtMap() {
        Map<String, String> map = null;
        // An empty msgLocalExt skips parsing and yields a new empty map, which replaces any map
        // cached before.
        if (!ImTextUtils.isEmpty(getMsgLocalExt())) {
            try {
                // A map cached by an earlier call is reused as is instead of parsing the JSON
                // again.
                map = (Map<String, String>) getTag(R.id.msg_local_extra);
                if (map == null) {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    map = getGson().fromJson(getMsgLocalExt(), type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (map == null)
            map = new HashMap<>();
        // The returned map is the cached instance, so changes a caller makes to it stay in memory
        // but reach msgLocalExt only when a setter here writes the JSON back.
        setTag(R.id.msg_local_extra, map);
        return map;
    }

    /**
     * 触发序列化
     */
    public void serial() {
        // Converts only when nothing is cached; if the converter returns null, the next call tries
        // again.
        if (getTag(R.id.msg_body_element) == null) {
            // The client's converter factory turns type, subType and body text into the typed
            // element.
            setBodyElement(MIMClient.getBuilder().converterFactory.msgBodyConverter(type, subType, body));
        }
    }

    public void setPush(@Nullable String subject, @Nullable String text, @NonNull String sender, boolean allowedAbstract) {
        String finalText = text;
        // With allowedAbstract the title stays as given and the content is prefixed "sender:";
        // without it the sender becomes the title and the text stays unprefixed.
        if (allowedAbstract) {
            finalText = String.format("%s:%s", sender, finalText);
        } else {
            subject = sender;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("title", subject);
        // Text over 40 characters is cut to its first 40 plus "...": a 50-character text gives 43
        // characters.
        jo.addProperty("content", !TextUtils.isEmpty(finalText) && finalText.length() > 40 ? finalText.substring(0, 40) + "..." : finalText);
        push = jo.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeInt(talkerId);
        dest.writeString(sId);
        dest.writeString(scene);
        dest.writeString(fId);
        dest.writeString(fName);
        dest.writeString(toId);
        dest.writeString(forwardId);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeString(body);
        dest.writeString(setting);
        dest.writeString(push);
        dest.writeString(mid);
        dest.writeLong(timestamp);
        dest.writeString(remoteExt);
        dest.writeString(msgState);
        dest.writeString(msgLocalSeq);
        dest.writeString(msgLocalExt);
        dest.writeInt(msgDeliveryState);
        dest.writeString(msgDownloadState);
        dest.writeInt(msgIsDeleted);
        dest.writeInt(msgIsRemoteRead);
        dest.writeInt(fromDB);
        dest.writeInt(isLocalRead);
        dest.writeString(atIds);
        dest.writeInt(visible);
        dest.writeString(atAppkeys);
        dest.writeString(readAppkeys);
        dest.writeString(readIds);
        dest.writeString(app_key);
        dest.writeString(fApp);
        dest.writeInt(sq);
        dest.writeInt(isAtMe);
        dest.writeByte((byte) (isThum ? 1 : 0));
        dest.writeString(shortText);
        dest.writeLong(timestamp_u);
        dest.writeByte((byte) (isOffline ? 1 : 0));
        dest.writeFloat(process);
        // this.flags is needed because the parameter named flags hides the field.
        dest.writeInt(this.flags);
    }

    /**
     * Each constant's state equals its declaration position, 0 through 11.
     */
    public enum DeliveryState {
        MSG_SEND_SUCCESS(0),
        MSG_SEND_FAILED(1),
        MSG_SENDING(2),
        MSG_RECALL(3),
        FILE_UPLOADING(4),
        FILE_UPLOAD_FAILED(5),
        FILE_DOWNLOADING(6),
        FILE_DOWNLOAD_FAILED(7),
        FILE_DOWNLOAD_PAUSE(8),
        FILE_SUCCESS(9),
        FILE_DOWNLOAD_OUT_OF_DATE(10),
        FILE_REMOTE_DELETE(11);
        public final int state;

        DeliveryState(int state) {
            this.state = state;
        }

        /**
         * Looks the value up by declaration position, which works only because each state equals
         * its ordinal. Example: 3 gives MSG_RECALL, while 12 or -1 falls back to MSG_SEND_SUCCESS.
         */
        public static DeliveryState getStateType(int index) {
            return index < values().length && index >= 0 ? values()[index] : values()[0];
        }

        public int getState() {
            return state;
        }
    }
}
