/*
 * Holds the signed-in user's settings in two places: a CacheInfo read from the IM SDK's
 * SettingManager, and per-user preference keys read through PreferencesBean under MucSdk.uid().
 * Notification and receive-mode reads go to clientCache, which is reloaded on login success and
 * whenever the server reports a cache diff. Writes go to ConfigStore, either as a single setting
 * or as a full copy built by copyTempClientCache and synced on an IO thread. Lock-screen,
 * do-not-disturb jid and consent flags live only in preferences. A group or service receive-mode
 * change is announced with a RecModeChangeEvent on the default EventBus.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImSetCacheListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;

import app.im.managers.AidUnreadManager;
import app.im.managers.ConfigStore;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 设置缓存
 */
public final class SettingBean implements StatusListener, ImSetCacheListener {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance. The constructor is public too, and every instance built registers itself
     * with MIMClient.
     */
    public static volatile SettingBean instance;

    public static SettingBean getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (SettingBean.class) {
                if (instance == null) {
                    instance = new SettingBean();
                }
            }
        }
        return instance;
    }

    /**
     * The settings last read from SettingManager. Within this class it is replaced only by
     * reloadClientCache and never edited in place, so a write shows up here only after the
     * server's copy is reloaded.
     */
    public CacheInfo clientCache;
    /** 暂存变更为该对象 */
    public CacheInfo tempClientCache = null;

    /**
     * Starts with an empty CacheInfo so that reads before login see defaults rather than null,
     * then passes this object to MIMClient as its status and cache listener.
     */
    public SettingBean() {
        clientCache = new CacheInfo();
        MIMClient.registerListener(this);
    }

    /**
     * 获取客户端缓存
     */
    public CacheInfo getClientCache() {
        return clientCache;

    }

    /**
     * Replaces clientCache with SettingManager's current CacheInfo. A null result leaves the
     * previous cache in place, so the field is not set to null here.
     */
    public void reloadClientCache() {
        CacheInfo temp = MIMClient.getManager(SettingManager.class).getCacheInfo();
        if (temp != null) {
            clientCache = temp;
        }
    }

    @Override
    public void change(StatusCode statusCode) {
        // Only LOGIN_SUCCESS reloads; other status codes leave the cache as it is.
        if (statusCode == StatusCode.LOGIN_SUCCESS) {
            reloadClientCache();
        }
    }

    /**
     * The server's copy of the cache changed (a setting sent from here or another device): the
     * client cache follows it, and a changed group or service receive mode is posted.
     */
    @Override
    public void onResult(DiffCacheInfo info) {
        reloadClientCache();
        // The mode is a bit mask, and the test passes when either the group-setting bit or the
        // service-setting bit is set. A diff that touches only other settings reloads the cache
        // but posts no event.
        if ((info.getMode() & (DiffCacheInfo.MODE_GROUP_SETTING_CHANGE | DiffCacheInfo.MODE_SUB_SETTING_CHANGE)) != 0) {
            EventBus.getDefault().post(new RecModeChangeEvent());
        }
    }

    /**
     * 复制新的CacheInfo并缓存起来
     * 此方法用于修改缓存完毕后  可以方便地更新该缓存
     * @return CacheInfo 缓存体
     */
    public CacheInfo copyTempClientCache() {
        // One CacheInfo object is reused across calls, so each call overwrites the result of the
        // previous one.
        if (tempClientCache == null) {
            tempClientCache = new CacheInfo();
        }
        // Scalar fields are copied from clientCache so that a caller changing one setting sends
        // every other setting with its current value.
        tempClientCache.setPushPlain(clientCache.getPushPlain());
        tempClientCache.setMuteStart(clientCache.getMuteStart());
        tempClientCache.setMuteEnd(clientCache.getMuteEnd());
        tempClientCache.setPushVoice(clientCache.isPushVoice());
        tempClientCache.setNewMsgNotify(clientCache.isNewMsgNotify());
        tempClientCache.setNewMsgSet(clientCache.isNewMsgSet());
        tempClientCache.setPushShake(clientCache.isPushShake());
        tempClientCache.setRemindNewOnlinePC(clientCache.getRemindNewOnlinePC());
        // The maps and the sticky-id set are copied into new collections, so edits made on the
        // temp copy do not change clientCache's collections before the server's copy is reloaded.
        tempClientCache.setGroupId(new HashMap<>(clientCache.getGroupId()));
        tempClientCache.setServiceId(new HashMap<>(clientCache.getServiceId()));
        tempClientCache.setStickySids(new HashSet<>(clientCache.getStickySids()));
        return tempClientCache;
    }

    /**
     * 同步缓存体--子线程
     * @param cacheInfo 待同步缓存体
     */
    @SuppressLint("CheckResult")
    private void syncCacheAsync(CacheInfo cacheInfo) {
        // ConfigStore.syncCache runs on an RxJava IO thread and its return value is discarded. An
        // error is only logged, so a failed sync leaves clientCache as it was and the caller is
        // not told.
        Observable.fromCallable(() -> {
            ConfigStore.getInstance().syncCache(cacheInfo);
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), throwable -> {
            MLog.e("setting syncCache error:" + throwable.getMessage());
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息通知
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 全局设置: 是否显示消息详情
     */
    public boolean showMessagePlain() {
        return clientCache.getPushPlain();
    }

    public void setMessagePlain(boolean plain) {
        // Copying first makes the synced cache carry every other current setting, with only
        // pushPlain changed.
        copyTempClientCache();
        tempClientCache.setPushPlain(plain);
        syncCacheAsync(tempClientCache);
    }

    /**
     * 全局设置: 是否开启消息震动提醒
     */
    @Deprecated
    public boolean isMessageVibrateEnable() {
        // Reads the older per-user preference value, which is false when it was never written. The
        // ByCacheInfo method below reads the server-synced value instead.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_reminder_vibrate_tip", false);
    }

    public boolean isMessageVibrateEnableByCacheInfo() {
       return getClientCache().isPushShake();
    }

    public void setMessageVibrate(boolean isEnable) {
        // Sent to ConfigStore as a single setting; this call does not update clientCache.
        ConfigStore.getInstance().setPushVibrate(isEnable, null);
    }

    /**
     * 全局设置: 是否开启播放声音提醒
     */
    @Deprecated
    public boolean isMessageVoiceEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_reminder_voice_tip", false);
    }

    public boolean isMessageVoiceEnableByCacheInfo() {
        return getClientCache().isPushVoice();
    }

    public void setMessageVoice(boolean isEnable) {
        ConfigStore.getInstance().setPushVoice(isEnable, null);
    }

    /**
     * 全局设置: 是否开启消息提醒
     */
    @Deprecated
    public boolean isNotifyMessageEnable() {
        // Defaults to true when never written, unlike the vibrate and voice flags.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_reminder_accept_msg", true);
    }

    public boolean isNotifyMessageEnableByCacheInfo() {
        return getClientCache().isNewMsgNotify();
    }


    public void setMessageNotify(boolean isEnable) {
        ConfigStore.getInstance().setNotifyMessage(isEnable, null);
    }

    /**
     * Service ids are recognized by the service_no_ prefix and looked up in the service map; all
     * other ids are looked up in the group map. The stored string maps to an int: "m" gives 1, "a"
     * gives 2, and anything else, including a missing id, gives 0. The comparison is
     * case-sensitive.
     */
    public int getRecMode(@NonNull String sid) {
        String recMode = null;
        if (sid.startsWith("service_no_")) {
            recMode = clientCache.getServiceId().get(sid);
        } else {
            recMode = clientCache.getGroupId().get(sid);
        }
        if (TextUtils.equals("m", recMode)) {
            return 1;
        } else if (TextUtils.equals("a", recMode)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 判断该组或服务号是否设置有消息免打扰,或者是否在助手中
     *
     * @param conversationId 组Id/服务号Id
     *
     * @return true在免打扰 false不在免打扰
     */
    public boolean inMuteOrAid(@NonNull String conversationId) {
        // The checks run in this order: group assistant, then a group-map value of "m"
        // (case-insensitive, unlike getRecMode), then service assistant, then the two assistant
        // conversation ids themselves. The id is looked up only in the group map, even for a
        // service_no_ id.
        if (AidUnreadManager.getInstance().inGroupAid(conversationId)) {
            return true;
        }
        final String recMode = clientCache.getGroupId().get(conversationId);
        if ("m".equalsIgnoreCase(recMode)) {
            //该组在免打扰状态
            return true;
        } else {
            //该组不在免打扰状态,查看其是否在服务号助手中
            if (AidUnreadManager.getInstance().inSNAid(conversationId)) {
                return true;
            }
            if (TextUtils.equals(conversationId, "group_aid")) {
                return true;
            }
            return TextUtils.equals(conversationId, "sn_aid");
        }
    }

    public void setTeamRecMode(String groupId, int recMode) {
        ConfigStore.getInstance().setGroupRecMode(groupId, recMode, null);
    }

    public void setSNRecMode(String snId, int recMode) {
        // Accepts an id with or without the prefix: "42" becomes "service_no_42", and
        // "service_no_42" is kept as it is.
        if (!snId.startsWith("service_no_")) {
            snId = "service_no_" + snId;
        }
        setSnIdMap(tempClientCache, snId, recMode);
    }

    @McAspect
    public void setSnIdMap(CacheInfo tempClientCache, String snId, int mode) {
        // Modes 1 and 2 are sent unchanged, and modes 0 and 3 are both sent as 3. Any other value
        // sends nothing.
        switch (mode) {
            case 1: //免打扰
            case 2:
                ConfigStore.getInstance().setSnRecMode(snId, mode, null);
                break;
            case 0:
            case 3:
                ConfigStore.getInstance().setSnRecMode(snId, 3, null);
                break;
        }
    }

    /**
     * 免打扰时间段内不接收通知
     */
    public boolean needNotify(String id) {
        // 最优先判断免打扰时间段
        if (clientCache.isInAntiHarassmentTime()) {
            return false;
        }
        // Outside the mute period, a conversation is notified only when inMuteOrAid finds it
        // neither muted nor in an assistant.
        return !inMuteOrAid(id);
    }

    /**
     * 为所有服务号设置接收模式 "a"
     */
    @Deprecated
    public void initServiceAid() {
        if (clientCache.getServiceId() == null) {
            // 仅在未初始化时执行
            List<ServiceInfo> serviceInfos = ServiceBean.getInstance().getAllServiceNoIds();
            // Every service number from ServiceBean is mapped to receive mode "a" under its
            // service_no_ prefixed id. This map replaces the copy's whole service map before the
            // sync.
            Map<String, String> temp = new HashMap<>(serviceInfos.size());
            for (ServiceInfo serviceInfo : serviceInfos) {
                String serviceNoId = "service_no_" + serviceInfo.getSid();
                temp.put(serviceNoId, "a");
            }

            CacheInfo cacheInfo = copyTempClientCache();
            cacheInfo.setServiceId(temp);
            syncCacheAsync(cacheInfo);
        }
    }

    /**
     * Each lock-screen setting below reads or writes one key in the current uid's preferences.
     * Reads fall back to false or an empty string when the key was never written.
     */
    public boolean isLockPatternEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_lock_pattern_enable", false);
    }

    public void setLockPatternEnable(boolean enable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_pattern_enable", enable).apply();
    }

    public String getLockPattern() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getString("user_lock_pattern", "");
    }

    public void setLockPattern(String lockPattern) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putString("user_lock_pattern", lockPattern).apply();
    }

    public boolean isLockPatternSet() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_lock_pattern_is_set", false);
    }

    public void setLockPatternSet(boolean set) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_pattern_is_set", set).apply();
    }

    /**
     * Jids whose messages do not alert the user (do not disturb), kept in the same per-user
     * preferences.
     */
    public Set<String> getDisturbSet() {
        // Returns a fresh copy, so addDistuibSet and removeDistuibSet can change it and write it
        // back as a new set instead of altering the set the preferences returned. A missing key
        // yields an empty set.
        return new HashSet<String>(PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                .getStringSet("user_disturb_set", new HashSet<String>()));
    }

    public boolean isDisturb(String jid) {
        return getDisturbSet().contains(jid);
    }

    public void addDistuibSet(String jid) {
        Set<String> set = getDisturbSet();
        // Adding a jid that is already present leaves the set as it was; the whole set is written
        // back each time.
        set.add(jid);
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putStringSet("user_disturb_set", set).apply();
    }

    public void removeDistuibSet(String jid) {
        Set<String> set = getDisturbSet();
        set.remove(jid);
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit().putStringSet("user_disturb_set", set).apply();
    }

    public boolean isVerifyPwdPattern5Times() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean("user_verify_pwd_pattern", false);
    }

    public void setVerifyPwdPattern(boolean verify) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                .putBoolean("user_verify_pwd_pattern", verify).apply();
    }

    public boolean isSkipLockPattern() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_lock_pattern_skip", false);
    }

    public void setSkipLockPattern(boolean isSkip) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_pattern_skip", isSkip).apply();
    }

    public boolean isLockFaceEnable() {

        // When MucSdk.canLogin() is false, this returns false without reading the preference,
        // whatever value was stored.
        if(!MucSdk.canLogin()) return  false;
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_lock_face_enable", false);
    }




    public void setLockFaceEnable(boolean enable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_face_enable", enable).apply();
    }

    public String getLockFace() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getString("user_lock_face", "");
    }

    public void setLockFace(String lockPattern) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putString("user_lock_face", lockPattern).apply();
    }

    public void setLockFaceSet(boolean set) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_face_is_set", set).apply();
    }

    public boolean isLockFingerprintEnable() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getBoolean("user_lock_fingerprint_enable", false);
    }

    public void setLockFingerprintEnable(boolean enable) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putBoolean("user_lock_fingerprint_enable", enable).apply();
    }

    public String getLockFingerprint() {
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                              .getString("user_lock_fingerprint", "");
    }

    public void setLockFingerprint(String lockFingerprint) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
                       .putString("user_lock_fingerprint", lockFingerprint).apply();
    }

    //是否同意隐私协议
    public boolean getIsAgreePrivacy() {
        // Stored per uid, so each account that signs in on the device has its own answer.
        return PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).getBoolean(
                "midea_privacy", false);
    }

    //是否已同意关注
    public boolean getIsAgreeFollowing() {
        // The preferences file is chosen by the value ConfigBean holds for sys_test_following, not
        // by the signed-in uid. setIsAgreeFollowing uses the same lookup, so the reader and the
        // writer share one store.
        String uid = ConfigBean.getInstance().get("sys_test_following");
        return PreferencesBean.getInstance().getUserPreferences(uid).getBoolean(
            "sys_test_following", false);
    }

    //设置是否同意隐私协议
    public void setIsAgreePrivacy(boolean agree) {
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                .edit()
                .putBoolean("midea_privacy", agree)
                .apply();
    }

    public void setIsAgreeFollowing(boolean following) {
        String uid = ConfigBean.getInstance().get("sys_test_following");
        PreferencesBean.getInstance().getUserPreferences(uid)
                .edit()
                .putBoolean("sys_test_following", following)
                .apply();
    }

    public void setMuteTime() {
        // 免打扰时段为本地 23:00 至 8:00，按时区偏移换算为 UTC 一天中的分钟数
        int delta = TimeZone.getDefault().getRawOffset() / (60 * 1000);
        // Starting from 23 + 24 hours, and adding a full day before the modulo, keeps the value
        // non-negative for any offset. Worked for UTC+8: delta is 480, begin is (2820 - 480 +
        // 1440) % 1440 = 900 (15:00 UTC), and end is (480 - 480 + 1440) % 1440 = 0 (00:00 UTC).
        // getRawOffset ignores daylight saving, so the result does not shift in summer time.
        int minutesBy23 = 60 * (23 + 24);
        int minutesBy8 = 60 * 8;
        setMuteTime((minutesBy23 - delta + 60 * 24) % (60*24), (minutesBy8 - delta + 60 * 24) % (60*24));
    }
    /**
     * Takes the begin and end as minutes of the day in UTC and sends them to ConfigStore;
     * clientCache changes only on a later reload.
     */
    public void setMuteTime(int beginTime, int endTime) {
        ConfigStore.getInstance().setMuteTime(beginTime, endTime, null);
    }
}
