/*
 * Holds a user's notification and session settings, read and written by Gson through the
 * SerializedName keys, and checks whether the current clock time lies inside the mute window. The
 * map and set getters store a new empty collection in a null field before returning it, so they
 * never return null, and the copy constructor relies on them when it copies. muteStart and muteEnd
 * are compared with minutes since midnight, and zero in both means no window is set.
 */
package com.drarezo.im.api.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CacheInfo {


    public static final int REC_MODE_NORMAL = 0;

    public static final int REC_MODE_MUTE = 1;

    public static final int REC_MODE_AID = 2;

    public static final int REC_MODE_REMOVE = 3;


    //消息
    public static final String MUTE_TYPE = "m";
    //订阅
    public static final String SUBSCRIBE_TYPE = "s";
    //服务号
    public static final String AID_TYPE = "a";


    /**
     * Boxed, so it can hold null after setTimestamp(null); getTimestamp reports null as 0.
     */
    @SerializedName("timestamp")
    public Integer                  timestamp       = 0;


    /**
     * from info, "ipad"、"android"等
     */
    @SerializedName("from")
    public String                   from;

    /**
     * Default value is {@code true}, push plain or not
     */
    @SerializedName("push_plain")
    public boolean                  pushPlain       = true;


    /**
     * Default value is {@code 0}, start of anti-harassment time
     */
    @SerializedName("mute_start")
    public int                      muteStart       = 0;

    /**
     * Default value is {@code 0}, end of anti-harassment time
     */
    @SerializedName("mute_end")
    public int                      muteEnd         = 0;

    /**
     * Default value is {@code true}, push voice or not
     */
    @SerializedName("push_voice")
    public boolean                  pushVoice       = true;

    /**
     * Default value is {@code true}, push shake or not
     */
    @SerializedName("push_shake")
    public boolean                  pushShake       = true;

    @SerializedName("new_msg_notify")
    public boolean                  newMsgNotify    = true;
    @SerializedName("new_msg_set")
    public boolean                  newMsgSet       = false;

    /**
     * Default value is {@code 0}.
     */
    @SerializedName("remind_new_online_PC")
    public int                      remindNewOnlinePC = 0;

    /**
     * 分组cid设置
     */
    @SerializedName("group_id")
    public Map<String, String>      groupId;

    /**
     * 分组aid设置
     */
    @SerializedName("service_id")
    public Map<String, String>      serviceId;


    /**
     * The JSON key differs from the field name; the field stays null until a set is assigned or
     * getStickySids is called.
     */
    @SerializedName("sticky_on_top_id")
    public Set<String>              stickySids ;



    /**
     * Leaves each field at its initializer: the push and notify flags true, newMsgSet false, the
     * numbers 0, and from and the collections null.
     */
    public CacheInfo() {

    }

    public String getFrom() {
        return from;
    }

    @NonNull
    public Map<String, String> getGroupId() {
        // Keeping the new map in the field means entries a caller adds to the returned map stay in
        // this object.
        if (groupId == null)
            groupId = new HashMap<>();
        return groupId;
    }

    public int getMuteEnd() {
        return muteEnd;
    }

    public int getMuteStart() {
        return muteStart;
    }

    public boolean getPushPlain() {
        return pushPlain;
    }

    public int getRemindNewOnlinePC() {
        return remindNewOnlinePC;
    }

    @NonNull
    public Map<String, String> getServiceId() {
        if (serviceId == null)
            serviceId = new HashMap<>();
        return serviceId;
    }

    @NonNull
    public Set<String> getStickySids() {
        if(stickySids == null){
            stickySids = new HashSet<>();
        }
        return stickySids;
    }

    public int getTimestamp() {
        return timestamp == null ? 0 : timestamp;
    }

    /**
     * Returns false when no window is set; otherwise it takes the hour and minute from a Calendar
     * in the default time zone, since the Locale argument does not choose the zone, and tests them
     * against the window with both ends included.
     */
    public boolean isInAntiHarassmentTime() {
        boolean inAntiHarassmentTime = false;
        if (isSetMuteStartEndTime()) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // minutes of the day; the mute window may span midnight
            int nowMinutes = hour * 60 + minute;
            // A window within one day, such as 60 to 420, needs now between the ends; when start
            // exceeds end, such as 1320 to 420, the window wraps midnight, so 1400 and 300 are
            // inside while 600 is not.
            if (muteStart <= muteEnd
                    ? (nowMinutes >= muteStart && nowMinutes <= muteEnd)
                    : (nowMinutes >= muteStart || nowMinutes <= muteEnd)) {
                inAntiHarassmentTime = true;
            }
        }
        return inAntiHarassmentTime;
    }

    public boolean isNewMsgNotify() {
        return newMsgNotify;
    }

    public boolean isNewMsgSet() {
        return newMsgSet;
    }

    public boolean isPushShake() {
        return pushShake;
    }

    public boolean isPushVoice() {
        return pushVoice;
    }

    /**
     * A window from 0 to 0 therefore reads as unset.
     */
    public boolean isSetMuteStartEndTime() {
        return muteStart != 0 || muteEnd != 0;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroupId(Map<String, String> groupId) {
        this.groupId = groupId;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public void setMuteEnd(Integer muteEnd) {
        this.muteEnd = muteEnd;
    }

    public void setMuteStart(int muteStart) {
        this.muteStart = muteStart;
    }

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public void setNewMsgSet(boolean newMsgSet) {
        this.newMsgSet = newMsgSet;
    }

    public void setPushPlain(boolean pushPlain) {
        this.pushPlain = pushPlain;
    }

    public void setPushShake(boolean pushShake) {
        this.pushShake = pushShake;
    }

    public void setPushVoice(boolean pushVoice) {
        this.pushVoice = pushVoice;
    }

    public void setRemindNewOnlinePC(int remindNewOnlinePC) {
        this.remindNewOnlinePC = remindNewOnlinePC;
    }

    public void setServiceId(Map<String, String> serviceId) {
        this.serviceId = serviceId;
    }

    public void setStickySids(Set<String> stickySids) {
        this.stickySids = stickySids;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }



    /**
     * Calling the getters on the source also fills its null collections with empty ones, and a
     * null timestamp arrives here as 0; the maps and set are copied into new containers, so adding
     * or removing entries on either object later does not touch the other.
     */
    public CacheInfo (@NonNull CacheInfo info){
        this.setTimestamp(info.getTimestamp());
        this.setFrom(info.getFrom());
        this.setPushPlain(info.getPushPlain());
        this.setMuteStart(info.getMuteStart());
        this.setMuteEnd(info.getMuteEnd());
        this.setPushShake(info.isPushShake());
        this.setPushVoice(info.isPushVoice());
        this.setNewMsgNotify(info.isNewMsgNotify());
        this.setNewMsgSet(info.isNewMsgSet());
        this.setRemindNewOnlinePC(info.getRemindNewOnlinePC());
        this.setGroupId(new HashMap<>(info.getGroupId()));
        this.setServiceId(new HashMap<>(info.getServiceId()));
        this.setStickySids(new HashSet<>(info.getStickySids()));
    }
}
