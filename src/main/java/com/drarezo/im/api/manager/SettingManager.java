package com.drarezo.im.api.manager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.IMCallback;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMSetting;

/**
 * Local settings, database key handling and server-side preferences. Every callback parameter is
 * nullable, so passing null is allowed.
 */
public interface SettingManager {

    /**
     * Save IMSetting only cross login period.
     *
     * @param key     setting key
     * @param value   setting value
     * @param comment setting comment
     */
    void saveLocalCommon(String key, String value, String comment);

    /**
     * Save IMSetting only cross login period.
     *
     * @param key     setting key
     * @param value   setting value
     */
    void saveLocalCommon(String key, String value);

    /**
     * Get IMSetting only cross login period.
     *
     * @param key setting key
     * @return value
     */
    String getLocalCommon(String key);

    /**
     * Save IMSetting
     *
     * @param key     setting key
     * @param value   setting value
     */
    void saveLocal(String key, String value);

    /**
     * The same save with an extra comment field.
     */
    void saveLocal(String key, String value, String comment);

    /**
     * Get IMSetting
     *
     * @param key setting key
     * @return value
     */
    @Nullable
    IMSetting getLocalSetting(String key);

    /**
     * Returns the raw value, while getLocalSetting returns a nullable IMSetting.
     */
    String getLocal(String key);

    /**
     * If message data is stored in plaintext format, this function can convert it to encrypted format, and keep the origin message data.
     *
     * @param plaintextPath The origin plaintext data storage path.
     */
    void encryptPlaintextDb(String plaintextPath);


    /**
     * If message data is stored in encrypted format, this function can convert it to plaintext format, and keep the origin message data.
     *
     * @param path The origin encrypted data storage path.
     */
    void decryptToPlaintextDb(String path);

    /**
     * Check whether the db key is valid.
     *
     * @param key Origin key.
     */
    boolean authDbKey(String key);

    /**
     * rekey IM db
     *
     * @param oldKey old db key
     * @param newKey new db key
     */
    void rekey(String oldKey, String newKey);

    /**
     * 本地是否设置消息免打扰
     *
     * @return true 免打扰，false不免打扰
     */
    boolean isMuteAlerts();

    /**
     * 本地设置是否免打扰
     *
     * @param mute
     */
    void setMuteAlerts(boolean mute);

    /**
     * server端设置是否免打扰
     *
     * @param mute
     * @param cb
     */
    void setMuteAlerts(boolean mute, @Nullable IMCallback cb);

    /**
     * 设置免打扰时间段
     *
     * @param from  起始时间
     * @param to    结束时间
     * @param cb    结果
     */

    void setMuteTime(@IntRange(from = 0, to = 24) int from, @IntRange(from = 0, to = 24) int to, @Nullable IMCallback cb);

    /**
     * 设置是否有新消息通知
     *
     * @param yes 是否通知
     * @param cb cb
     */
    void setNotifyMessage(boolean yes, @Nullable com.drarezo.im.api.listener.IMCallback cb);

    /**
     * 开启或关闭消息预览
     *
     * @param plain 消息是否预览
     * @param cb    cb
     */
    void setMessagePlain(boolean plain, @Nullable IMCallback cb);


    /**
     * Get server's IMCacheInfo
     *
     * @return IMCacheInfo DTO
     */
    @Nullable
    CacheInfo getCacheInfo();

    /**
     * Save remote cache info into db
     *
     * @param cacheInfo latest cacheinfo from server
     */
    void saveCacheInfo(CacheInfo cacheInfo);

    /**
     * 查看当前是否是第一次缓存
     * @return boolean
     */
    boolean isFirstCache();

    /**
     * The result is annotated non-null.
     */
    @NonNull
    DiffCacheInfo diffCache(CacheInfo local, CacheInfo remote);

    /**
     * The only method here that declares ImResponseException.
     */
    void syncCache(CacheInfo cacheInfo) throws ImResponseException;

    /**
     * on toggles the setting; cb may be null.
     */
    void setPushVoice(boolean on, @Nullable IMCallback cb) ;

    void setPushVibrate(boolean on, @Nullable IMCallback cb);

    /**
     * 设置单聊模式
     *
     * @param sid    会话session
     * @param mode   模式
     * @param fulfil cb
     */
    void setSnRecMode(String sid, int mode, @Nullable IMCallback fulfil);

    /**
     * 设置群聊模式
     *
     * @param sid    会话session
     * @param mode   模式
     * @param fulfil cb
     */
    void setGroupRecMode(String sid, int mode, @Nullable IMCallback fulfil);

    /**
     * sids is required; fulfil may be null.
     */
    void setSessionSticky(boolean sticky, @NonNull String[] sids, @Nullable IMCallback fulfil);

}
