/*
 * Keeps two kinds of cached server state in step. syncStickyCache sends the locally known sticky
 * sessions to ConfigStore on the io scheduler. handleCacheInfo applies a setCache reply that
 * ResponseHandler routes here. It works out how the incoming CacheInfo differs from the stored
 * one, stores the new one and passes the difference to every ImSetCacheListener.
 */
package app.im.connection;

import com.google.gson.Gson;
import com.drarezo.im.api.listener.ImSetCacheListener;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.DiffCacheInfo;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.network.ImResponse;

import app.im.managers.AppContext;
import app.im.managers.ImLogger;
import app.im.managers.MmkvManagerProvider;
import app.im.managers.AidUnreadManager;
import app.im.managers.ConfigStore;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

public class CacheSyncManager {

    public static CacheSyncManager instance;

    public static CacheSyncManager getInstance() {
        if (instance == null) {
            instance = new CacheSyncManager();
        }
        return instance;
    }

    public void syncStickyCache() {
        ImLogger.getInstance().i("autoSyncStickyCache");
        // Emitting the MMKV instance once lets the branch below run on the io scheduler chosen by
        // subscribeOn; emitted values are ignored and errors are only logged.
        Observable.just(MmkvManagerProvider.getMmkvManager().myMmkv())
                .doOnNext(pres -> {
                    // When either pending sticky key is in MMKV, the call goes out with an empty
                    // sid array. Only otherwise are sticky sessions read from AidUnreadManager,
                    // and an empty result sends nothing.
                    if (pres.contains("user_sticky_top_add") || pres.contains("user_sticky_top_remove")) {
                        ConfigStore.getInstance().setSessionSticky(true, new String[0], null);
                    } else {
                        List<IMSession> sessions = AidUnreadManager.getInstance().querySticky();
                        if (!sessions.isEmpty()) {
                            List<String> masks = new ArrayList<>(sessions.size());
                            for (IMSession session : sessions) {
                                masks.add(session.getSid());
                            }
                            ConfigStore.getInstance().setSessionSticky(true, masks.toArray(new String[0]), null);
                        }
                    }
                })
                .subscribeOn(AppContext.getInstance().io())
                .subscribe(Functions.emptyConsumer(),
                        throwable -> ImLogger.getInstance().e((Throwable) throwable));
    }

    public void handleCacheInfo(ImResponse response) {
        // Failed replies are dropped without a log entry or any listener call.
        if (response.isSuccess()) {
            ImLogger.getInstance().i("CacheInfo:" + response.getData().toString());
            Gson gson = new Gson();
            CacheInfo newCacheInfo = gson.fromJson(response.getData(), CacheInfo.class);
            CacheInfo oldCacheInfo = ConfigStore.getInstance().getCacheInfo();
            // With nothing stored yet, a blank CacheInfo serves as the old side of the diff.
            if (oldCacheInfo == null) {
                oldCacheInfo = new CacheInfo();
            }
            // Only a strictly older reply is discarded: with stored 100, incoming 100 proceeds and
            // incoming 99 returns.
            if (newCacheInfo.getTimestamp() < oldCacheInfo.getTimestamp()) {
                return;
            }
            DiffCacheInfo diffCacheInfo = ConfigStore.getInstance().diffCache(oldCacheInfo, newCacheInfo);
            ConfigStore.getInstance().saveCacheInfo(newCacheInfo);
            ListenerDispatcher.getInstance().listenersOf(ImSetCacheListener.class).forEach(
                    listener -> listener.onResult(diffCacheInfo));
        }
    }

}
