/*
 * Describes a group that three mechanisms read. ORMLite maps the annotated fields to the TeamInfo
 * table. Gson fills it from JSON, using field names as keys unless @SerializedName says otherwise.
 * Parcelable sends it as one JSON string. tag and keyedTags are transient and not annotated, so
 * the database, Java serialization, Gson and the parcel all skip them, and a parceled copy arrives
 * without them.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group (team) as the server describes it and the local database keeps it.
 */
@DatabaseTable(tableName = "TeamInfo")
public class TeamInfo implements Serializable, Parcelable {
    /** How others may join: join_mode holds the value. */
    public enum JoinMode {
        /**
         * Each constant carries the exact string kept in join_mode. getJoinModeType matches on
         * that string, so these values must stay as they are.
         */
        NO_VERIFY("noVerify"), NEED_VERIFY("needVerify"), REJECT_ALL("rejectAll");

        private final String value;

        JoinMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * team_id is the primary key, so there is one row per group.
     */
    @DatabaseField(columnName = "team_id", id = true)
    private String team_id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "owner")
    private String owner;
    @DatabaseField(columnName = "ownerApp")
    private String ownerApp;
    @DatabaseField(columnName = "app_key")
    private String app_key;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "headinfo")
    private String headinfo;
    @DatabaseField(columnName = "intro")
    private String intro;
    @DatabaseField(columnName = "announcement")
    private String announcement;
    /**
     * This is the raw join-mode string, such as needVerify; getJoinModeType turns it into the
     * enum.
     */
    @DatabaseField(columnName = "join_mode")
    private String join_mode;
    @DatabaseField(columnName = "member_num")
    private int member_num;
    @DatabaseField(columnName = "valid")
    private boolean valid;
    /**
     * A value of 10 marks a department group, which isDepartGroup tests.
     */
    @DatabaseField(columnName = "business_type")
    private int business_type;
    @DatabaseField(columnName = "level")
    private int level;
    /**
     * The server sends seconds, but this may hold a value scaled to milliseconds;
     * recoverOriginalTime turns it back.
     */
    @DatabaseField(columnName = "created_at")
    private long created_at;
    @DatabaseField(columnName = "updated_at")
    private long updated_at;
    @DatabaseField(columnName = "member_updated_at")
    private long member_updated_at;
    @DatabaseField(columnName = "queryMembersTimestamp")
    private long queryMembersTimestamp;
    @DatabaseField(columnName = "enable_member_invite")
    private boolean enable_member_invite;
    @DatabaseField(columnName = "inviterule")
    private int inviterule;
    @DatabaseField(columnName = "custom")
    private String custom;
    @DatabaseField(columnName = "server_custom")
    private String server_custom;
    @DatabaseField(columnName = "client_custom")
    @SerializedName("client_custom")
    private String clientCustom;
    @DatabaseField(columnName = "taskmng_id")
    private String taskmng_id;
    /**
     * DataType.SERIALIZABLE stores the whole list as one Java-serialized blob. That is why the
     * field is an ArrayList, which is Serializable, and not a List.
     */
    @DatabaseField(columnName = "topAccount", dataType = DataType.SERIALIZABLE)
    @SerializedName("topAccount")
    private ArrayList<String> topAccount;
    /**
     * This uses the same blob storage as topAccount.
     */
    @DatabaseField(columnName = "topAppkey", dataType = DataType.SERIALIZABLE)
    @SerializedName("topAppkey")
    private ArrayList<String> topAppkey;
    @DatabaseField(columnName = "nick_in_team")
    private String nick_in_team;
    /** A mark the lists showing the group keep on it (starred...); never stored. */
    private transient Object tag;
    /**
     * The map is created on the first keyed setTag, and getTag(key) returns null until then or for
     * any key not set.
     */
    private transient java.util.Map<Integer, Object> keyedTags;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerApp() {
        return ownerApp;
    }

    public void setOwnerApp(String ownerApp) {
        this.ownerApp = ownerApp;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeadinfo() {
        return headinfo;
    }

    public void setHeadinfo(String headinfo) {
        this.headinfo = headinfo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getJoin_mode() {
        return join_mode;
    }

    /**
     * Nothing checks this string against JoinMode, so an unknown value later reads back as
     * NO_VERIFY.
     */
    public void setJoin_mode(String join_mode) {
        this.join_mode = join_mode;
    }

    /** The join mode as its enum; a value it does not know counts as NO_VERIFY. */
    public JoinMode getJoinModeType() {
        // The match uses equals on each constant's value, so it is case-sensitive and a null
        // join_mode never matches. For example, rejectAll gives REJECT_ALL, while RejectAll falls
        // through to NO_VERIFY.
        for (JoinMode mode : JoinMode.values()) {
            if (mode.getValue().equals(join_mode)) {
                return mode;
            }
        }
        return JoinMode.NO_VERIFY;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getBusiness_type() {
        return business_type;
    }

    /** A department group, built from organisation departments (business_type 10). */
    public boolean isDepartGroup() {
        return business_type == 10;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The single tag is separate from the keyed map, so setTag(key, ...) never changes what
     * getTag() returns.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag(int key) {
        return keyedTags == null ? null : keyedTags.get(key);
    }

    public void setTag(int key, Object tag) {
        if (keyedTags == null) {
            // The map is a HashMap, so a later tag under the same key replaces the earlier one,
            // and the int key is boxed.
            keyedTags = new java.util.HashMap<>();
        }
        keyedTags.put(key, tag);
    }

    /**
     * Setting 10 here makes isDepartGroup true.
     */
    public void setBusiness_type(int business_type) {
        this.business_type = business_type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreated_at() {
        return created_at;
    }

    /**
     * This stores the value as given; recoverOriginalTime brings a millisecond value back to
     * seconds afterwards.
     */
    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public long getMember_updated_at() {
        return member_updated_at;
    }

    public void setMember_updated_at(long member_updated_at) {
        this.member_updated_at = member_updated_at;
    }

    public long getQueryMembersTimestamp() {
        return queryMembersTimestamp;
    }

    public void setQueryMembersTimestamp(long queryMembersTimestamp) {
        this.queryMembersTimestamp = queryMembersTimestamp;
    }

    public boolean isEnable_member_invite() {
        return enable_member_invite;
    }

    public void setEnable_member_invite(boolean enable_member_invite) {
        this.enable_member_invite = enable_member_invite;
    }

    public int getInviterule() {
        return inviterule;
    }

    public void setInviterule(int inviterule) {
        this.inviterule = inviterule;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getServer_custom() {
        return server_custom;
    }

    public void setServer_custom(String server_custom) {
        this.server_custom = server_custom;
    }

    public String getClientCustom() {
        return clientCustom;
    }

    public void setClientCustom(String clientCustom) {
        this.clientCustom = clientCustom;
    }

    public String getTaskmng_id() {
        return taskmng_id;
    }

    public void setTaskmng_id(String taskmng_id) {
        this.taskmng_id = taskmng_id;
    }

    public List<String> getTopAccount() {
        // This returns the field itself, not a copy, so changes through it alter this record.
        return topAccount;
    }

    public void setTopAccount(List<String> topAccount) {
        // The setter copies the list into a new ArrayList. The field is then always a Serializable
        // ArrayList whatever List is passed, and later changes to the caller's list do not reach
        // it. A null stays null.
        this.topAccount = topAccount == null ? null : new ArrayList<>(topAccount);
    }

    public List<String> getTopAppkey() {
        return topAppkey;
    }

    public void setTopAppkey(List<String> topAppkey) {
        // This makes the same copy as setTopAccount.
        this.topAppkey = topAppkey == null ? null : new ArrayList<>(topAppkey);
    }

    public String getNick_in_team() {
        return nick_in_team;
    }

    public void setNick_in_team(String nick_in_team) {
        this.nick_in_team = nick_in_team;
    }

    /** Turns a created_at that was scaled to milliseconds back into the server's seconds. */
    public void recoverOriginalTime() {
        // Any value of 1000000000000 or more counts as milliseconds. For example, 1600000000000
        // becomes 1600000000, and 1600000000 stays as it is, so a second call changes nothing.
        if (created_at >= 1000000000000L) {
            created_at /= 1000;
        }
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole record is written as one Gson JSON string, without the transient tags, and
        // createFromParcel must read exactly that one string back.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android rebuilds a TeamInfo from a parcel through this field, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<TeamInfo> CREATOR = new Creator<TeamInfo>() {
        @Override
        public TeamInfo createFromParcel(Parcel source) {
            // This builds a new TeamInfo from that JSON, so tag and keyedTags come back null.
            return new Gson().fromJson(source.readString(), TeamInfo.class);
        }

        @Override
        public TeamInfo[] newArray(int size) {
            // This returns an array of the given size filled with nulls, as Parcelable.Creator
            // expects.
            return new TeamInfo[size];
        }
    };
}
