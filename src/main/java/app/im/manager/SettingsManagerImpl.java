/*
 * Keeps IM settings in local SQL tables and pushes setting changes to the server. Local reads and
 * writes go through querySetting and replaceSetting against the per-user database, or against the
 * common database for the Common variants. The CacheInfo object is stored as JSON under "key2" and
 * held in the cacheInfo field after the first load. Each remote setter builds parallel key, value
 * and data arrays and hands them to sendCacheUpdate, which enqueues an asynchronous request,
 * forwards a successful reply to CacheSyncManager and then reports to the optional callback.
 * Session pinning also keeps pending add and remove sets in MMKV until the server accepts them.
 */
package app.im.manager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.drarezo.im.Call;
import com.drarezo.im.Callback;
import com.drarezo.im.Response;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.IMCallback;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.type.ImResponseCode;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.log.MLog;
import com.drarezo.util.McPreferences;

import app.database.ImCommonDbHolder;
import app.database.ImDatabaseHolder;
import app.im.connection.CacheSyncManager;
import app.im.connection.ResponseHandler;
import app.im.managers.ImLogger;
import app.im.managers.MmkvManagerProvider;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SettingsManagerImpl implements SettingManager {
    public CacheInfo cacheInfo;

    /**
     * The same reference, including both null, counts as equal, while one null or differing sizes
     * do not. With equal sizes, containsAll from one side is enough for sets; for example {a,b}
     * against {b,a} gives true.
     */
    private boolean isSameStringSet(Set<String> stringSet1, Set<String> stringSet2) {
        if (stringSet1 == stringSet2) {
            return true;
        } else if (stringSet1 == null || stringSet2 == null || stringSet1.size() != stringSet2.size()) {
            return false;
        } else {
            return stringSet1.containsAll(stringSet2);
        }
    }

    /**
     * Picks the common or per-user settings DAO and returns the first row whose key column equals
     * key, or null when none matches. Both ORMLite and WCDB SQL exceptions propagate, and every
     * caller here catches them and treats the row as absent.
     */
    private IMSetting querySetting(String key,boolean common) throws SQLException, com.tencent.wcdb.SQLException {
        Dao<IMSetting, Integer> dao;
        if(common){
            dao=ImCommonDbHolder.getInstance().getSettingDao();
        }else{
            dao=ImDatabaseHolder.getInstance().getSettingDao();
        }
        QueryBuilder<IMSetting,Integer> qb = dao.queryBuilder();
        qb.where().eq("key",key);
        PreparedQuery<IMSetting> query = qb.prepare();
        return dao.queryForFirst(query);
    }

    /**
     * keyArray, valueArray and data are passed unchanged to ImRequest.prepareSetCacheField
     * together with operation. The call returns at once, and the callback fires later from the
     * request's Callback. A transport failure reports the IM_UNKNOWN code with the throwable's
     * message. A non-successful response reports the server's err code and message if present,
     * else IM_UNKNOWN.
     */
    private void sendCacheUpdate(String[] keyArray, String[] valueArray, Object[] data, int operation,
                                 @Nullable final IMCallback callback) {
        ImRequest.prepareSetCacheField(keyArray, valueArray, data, operation)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                        if (callback != null) {
                            callback.onError(Integer.parseInt(ImResponseCode.IM_UNKNOWN.getCode()),
                                    t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        if (response.isSuccessful()) {
                            // The reply is handed to CacheSyncManager before onSuccess, so
                            // whatever that handler updates is done by the time the caller is
                            // told.
                            CacheSyncManager.getInstance().handleCacheInfo(new ImResponse(response.getMsg()));
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                if (response.getMsg().getErr() != null) { //have data err
                                    callback.onError(response.getMsg().getErr().getCode(), response.getMsg().getErr().getMsg());
                                } else {
                                    callback.onError(Integer.parseInt(ImResponseCode.IM_UNKNOWN.getCode()),
                                            ImResponseCode.IM_UNKNOWN.getMsg());
                                }
                            }
                        }
                    }
                });
    }

    private void saveLocalSetting(String key, String value) {
        replaceSetting(key, value,"");
    }

    /**
     * Writes through "replace into" on the per-user Setting table. String.valueOf turns a null
     * argument into the text "null", so nulls are stored as that word rather than as SQL NULL. SQL
     * errors are logged and swallowed, so callers cannot tell that a write failed.
     */
    private void replaceSetting(String key, String value, String extra) {
        try {
            ImDatabaseHolder.getInstance().getSettingDao().executeRaw(
                    "replace into Setting (key, value, extra) values (?, ?, ?)",
                    String.valueOf(key), String.valueOf(value), String.valueOf(extra));
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    @Override
    public void decryptToPlaintextDb(String decryptedKey) {
        ImDatabaseHolder.release();
    }

    @NonNull
    @Override
    public DiffCacheInfo diffCache(CacheInfo afterInfo, CacheInfo beforeInfo) {
        // Returns an empty DiffCacheInfo, with no mode set, when either side is null.
        DiffCacheInfo diffCacheInfo = new DiffCacheInfo();
        if (afterInfo == null || beforeInfo == null) {
            return diffCacheInfo;
        }

        // Any change in the push or mute fields sets bit value 1 through setMode. Later
        // differences add 2 for sticky sessions, 4 for groups and 8 for services through addMode.
        if (afterInfo.getPushPlain() != beforeInfo.getPushPlain()
                || afterInfo.getMuteStart() != beforeInfo.getMuteStart()
                || afterInfo.getMuteEnd() != beforeInfo.getMuteEnd()
                || afterInfo.isPushVoice() != beforeInfo.isPushVoice()
                || afterInfo.isPushShake() != beforeInfo.isPushShake()) {
            diffCacheInfo.setMode(1);
        }

        if (!isSameStringSet(afterInfo.getStickySids(), beforeInfo.getStickySids())) {
            diffCacheInfo.addMode(1 << 1);
        }

        // Group and service maps are compared only by hashCode, so two different maps with equal
        // hash codes count as unchanged.
        if (afterInfo.getGroupId().hashCode() != beforeInfo.getGroupId().hashCode()) {
            diffCacheInfo.addMode(1 << 2);
        }

        if (afterInfo.getServiceId().hashCode() != beforeInfo.getServiceId().hashCode()) {
            diffCacheInfo.addMode(1 << 3);
        }

        return diffCacheInfo;
    }

    @Override
    public void encryptPlaintextDb(String encryptedKey) {
        ImDatabaseHolder.release();
    }

    @Nullable
    @Override
    public CacheInfo getCacheInfo() {
        // Loads lazily: the first call reads the "key2" row and parses its JSON. If the row is
        // missing or the query fails, the field stays null and the next call tries again.
        if (cacheInfo == null) {
            IMSetting imSetting = null;
            try {
                imSetting=querySetting("key2",false);

            } catch (SQLException | com.tencent.wcdb.SQLException e) {
                ImLogger.getInstance().e(e);
            }
            if (imSetting != null) {
                cacheInfo = new Gson().fromJson(imSetting.getValue(), CacheInfo.class);
            }
        }
        // Callers receive a new CacheInfo constructed from the cached one, not the field itself,
        // whereas saveCacheInfo stores the caller's object directly.
        return cacheInfo != null ? new CacheInfo(cacheInfo) : null;
    }

    @Override
    public boolean authDbKey(String key) {
        return false;
    }

    @Override
    public String getLocal(String Key) {
        IMSetting localSetting = getLocalSetting(Key);
        // A missing row and a failed query both yield the empty string, so "" cannot be told apart
        // from a stored empty value.
        return localSetting != null ? localSetting.getValue() : "";
    }

    @Override
    public String getLocalCommon(String Key) {
        // Reads from the common database instead of the per-user one. Absence or an error gives ""
        // here too.
        IMSetting imSetting = null;
        try {
            imSetting=querySetting(Key,true);
        } catch (SQLException | com.tencent.wcdb.SQLException e) {
            MLog.e(e);
        }
        return imSetting != null ? imSetting.getValue() : "";
    }

    @Nullable
    @Override
    public IMSetting getLocalSetting(String Key) {
        IMSetting imSetting = null;
        try {
            imSetting=querySetting(Key,false);
        } catch (SQLException | com.tencent.wcdb.SQLException e) {
            MLog.e(e);
        }
        return imSetting;
    }

    @Override
    public boolean isFirstCache() {
        // True when no "key2" row exists, and also when the query throws, since imSetting then
        // stays null.
        IMSetting imSetting = null;
        try {
            imSetting=querySetting("key2",false);
        } catch (SQLException | com.tencent.wcdb.SQLException e) {
            ImLogger.getInstance().e(e);
        }
        return imSetting == null;
    }

    @Override
    public boolean isMuteAlerts() {
        CacheInfo cacheInfo = getCacheInfo();
        // Muted is stored as remindNewOnlinePC == 0, matching setMuteAlerts, which sends 0 for
        // muted and 1 otherwise. With no cached info the result is false.
        return cacheInfo != null && cacheInfo.getRemindNewOnlinePC() == 0;
    }

    @Override
    public void rekey(String clearText, String encryptedKey) {
        ImDatabaseHolder.release();
    }

    @Override
    public void saveCacheInfo(CacheInfo cacheInfo) {
        // The JSON goes to the per-user table first and the field is updated afterwards. Because
        // replaceSetting swallows errors, the field changes even when the write failed.
        String value = IMMessage.getGson().toJson(cacheInfo);
        saveLocalSetting("key2", value);
        this.cacheInfo = cacheInfo;
    }

    @Override
    public void saveLocal(String key, String value, String extra) {
        replaceSetting(key,value,extra);
    }

    @Override
    public void saveLocal(String Key, String value) {
        saveLocalSetting(Key, value);
    }

    @Override
    public void saveLocalCommon(String key,String value,String extra) {
        // Writes to the common database's Setting table with the same replace statement as
        // replaceSetting, including storing the "null" text for null arguments. Errors are only
        // printed.
        try {
            ImCommonDbHolder.getInstance().getSettingDao().executeRaw(
                    "replace into Setting (key, value, extra) values (?, ?, ?)",
                    String.valueOf(key), String.valueOf(value), String.valueOf(extra));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void saveLocalCommon(String Key,String value) {
        saveLocalCommon(Key,value,"");
    }

    @Override
    public void setGroupRecMode(String groupId, int type, @Nullable IMCallback callback) {
        // Type 0 sends operation 2 with no data, while types 1 and 2 send operation 1 with "m" or
        // "a" as data. Any other type sends nothing and never calls the callback.
        if (type == 0) {
            sendCacheUpdate(new String[]{"group_id"},
                    new String[]{groupId}, null, 2, callback);
        } else if (1 == type) {
            sendCacheUpdate(new String[]{"group_id"},
                    new String[]{groupId}, new Object[]{"m"}, 1, callback);
        } else if (2 == type) {
            sendCacheUpdate(new String[]{"group_id"},
                    new String[]{groupId}, new Object[]{"a"}, 1, callback);
        }
    }

    @Override
    public void setMessagePlain(boolean isPlain, @Nullable IMCallback callback) {
        // valueArray is null here, so the setting is carried only in data, one entry per key.
        sendCacheUpdate(new String[]{"push_plain"}, null,
                new Object[]{isPlain}, 1, callback);
    }

    @Override
    public void setMuteAlerts(boolean muted) {
        setMuteAlerts(muted, null);
    }

    @Override
    public void setMuteAlerts(boolean muted, @Nullable IMCallback callback) {
        int remindNewOnlinePC = muted ? 0 : 1;
        sendCacheUpdate(new String[]{"remind_new_online_PC"}, null,
                new Object[]{remindNewOnlinePC}, 1, callback);
    }

    @Override
    public void setMuteTime(int muteStart, int muteEnd, @Nullable IMCallback callback) {
        sendCacheUpdate(new String[]{"mute_start", "mute_end"}, null,
                new Object[]{muteStart, muteEnd}, 1, callback);

    }

    @Override
    public void setNotifyMessage(boolean enabled, @Nullable IMCallback callback) {
        // One request updates both fields with the same value, so turning notification off also
        // sends false for push_plain.
        sendCacheUpdate(new String[]{"new_msg_notify", "push_plain"}, null,
                new Object[]{enabled, enabled}, 1, callback);
    }

    @Override
    public void setPushVibrate(boolean isShake, @Nullable IMCallback callback) {
        sendCacheUpdate(new String[]{"push_shake"}, null, new Object[]{isShake},
                1, callback);
    }

    @Override
    public void setPushVoice(boolean isVoice, @Nullable IMCallback callback) {
        sendCacheUpdate(new String[]{"push_voice"}, null, new Object[]{isVoice},
                1, callback);
    }

    @SuppressLint("MutatingSharedPrefs")
    @Override
    public void setSessionSticky(boolean isSticky, @NonNull String[] sid, @Nullable IMCallback callback) {
        // Pending pin and unpin ids live in two MMKV string sets, so they survive a failed
        // request. Each sid is moved into one set and out of the other, and both sets are written
        // back. The add set is then sent first with operation 1; the remove set is sent with
        // operation 2 only when no adds are pending. Example: pinning A while B waits to be
        // unpinned sends A, and on success calls this method again with isSticky false and [B].
        McPreferences mmkv = MmkvManagerProvider.getMmkvManager().myMmkv();
        Set<String> sSet = mmkv.getStringSet("user_sticky_top_add", new HashSet<String>());
        Set<String> rSet = mmkv.getStringSet("user_sticky_top_remove", new HashSet<String>());
        for (String s : sid) {
            if (isSticky) {
                sSet.add(s);
                rSet.remove(s);
            } else {
                sSet.remove(s);
                rSet.add(s);
            }
        }
        mmkv.putStringSet("user_sticky_top_add", sSet);
        mmkv.putStringSet("user_sticky_top_remove", rSet);
        if (!sSet.isEmpty()) {
            // The key array repeats the same field name once per id, so it lines up with
            // sSet.toArray() in data.
            String[] keyArray = new String[sSet.size()];
            Arrays.fill(keyArray, "sticky_on_top_id");
            sendCacheUpdate(keyArray, null, sSet.toArray(), 1,
                    new IMCallback() {
                        @Override
                        public void onError(int errorCode, @Nullable String msg) {
                            if (callback != null) {
                                callback.onError(errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // Clears the stored add set once the server has accepted it. On error
                            // both stored sets are kept for a later call.
                            mmkv.putStringSet("user_sticky_top_add", null);
                            if (!rSet.isEmpty()) {
                                // Recursing with isSticky false puts these ids into the remove set
                                // again and sends them as the next request, reusing the caller's
                                // callback.
                                setSessionSticky(false, rSet.toArray(new String[0]), callback);
                            } else if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
        } else if (!rSet.isEmpty()) {
            String[] keyArray = new String[rSet.size()];
            Arrays.fill(keyArray, "sticky_on_top_id");
            sendCacheUpdate(keyArray, null, rSet.toArray(), 2,
                    new IMCallback() {
                        @Override
                        public void onError(int errorCode, @Nullable String msg) {
                            if (callback != null) {
                                callback.onError(errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            mmkv.putStringSet("user_sticky_top_remove", null);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
        } else {
            // Nothing is pending on either side, so success is reported without a request.
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void setSnRecMode(String serviceId, int type, @Nullable IMCallback callback) {
        // Unlike setGroupRecMode, type 0 sends "s" as data and type 3 sends operation 2 without
        // data. Types outside 0 to 3 send nothing, and the callback is never called.
        if (type == 0) {
            sendCacheUpdate(new String[]{"service_id"},
                    new String[]{serviceId}, new Object[]{"s"}, 1, callback);
        } else if (1 == type) {
            sendCacheUpdate(new String[]{"service_id"},
                    new String[]{serviceId}, new Object[]{"m"}, 1, callback);
        } else if (2 == type) {
            sendCacheUpdate(new String[]{"service_id"},
                    new String[]{serviceId}, new Object[]{"a"}, 1, callback);
        } else if (3 == type) {
            sendCacheUpdate(new String[]{"service_id"},
                    new String[]{serviceId}, null, 2, callback);
        }
    }

    @Override
    public void syncCache(@NonNull CacheInfo cacheInfo) throws ImResponseException {
        // Modifies the caller's object: it is given setFrom("Android"), and null keys are removed
        // from its service and group maps before it is sent.
        cacheInfo.setFrom("Android");

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // key set.
        Iterator<String> iterator = cacheInfo.getServiceId().keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        Iterator<String> iterator1 = cacheInfo.getGroupId().keySet().iterator();
        while (iterator1.hasNext()) {
            if (iterator1.next() == null) {
                iterator1.remove();
            }
        }
        // Sent asynchronously. A failure is only logged, and a successful reply goes to
        // ResponseHandler.dispatch, so the caller gets no result.
        ImRequest.prepareSetCacheInfo(cacheInfo)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                        ImLogger.getInstance().e(t);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response rawResponse) {
                        if (rawResponse.isSuccessful()) {
                            ResponseHandler.dispatch(new ImResponse(rawResponse.getMsg()));
                        }
                    }
                });
    }


}
