/*
 * Tracks tid entries in two static maps shared by all instances. addTemp stages entries in
 * tempTids, changeTemp moves them into confirmedTids, and receipt sends a request for each
 * confirmed entry that needs resending or has timed out. clear empties both maps.
 */
package app.im.manager;

import com.drarezo.im.api.manager.TidManager;
import com.drarezo.im.network.ImRequest;

import app.im.managers.ImLogger;
import app.im.member.TidEntry;

import java.util.concurrent.ConcurrentHashMap;

public class TidManagerImpl implements TidManager {
    public static final ConcurrentHashMap<Integer, TidEntry> confirmedTids = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, TidEntry> tempTids = new ConcurrentHashMap<>();

    @Override
    public void add(TidEntry tidEntry) {
        if (tidEntry != null) {
            confirmedTids.put(tidEntry.getTid(), tidEntry);
        }
    }

    @Override
    public void addTemp(TidEntry tidEntry) {
        if (tidEntry != null) {
            tempTids.put(tidEntry.getTid(), tidEntry);
        }
    }

    @Override
    public void changeTemp() {
        if (!tempTids.isEmpty()) {
            for (Integer tid : tempTids.keySet()) {
                // Each entry is taken with remove, so if two threads move entries at once, only
                // the one that gets a non-null value puts it into confirmedTids.
                TidEntry tidEntry = tempTids.remove(tid);
                if (tidEntry != null) {
                    confirmedTids.put(tid, tidEntry);
                }
            }
        }
    }

    @Override
    public void clear() {
        if (!confirmedTids.isEmpty()) {
            confirmedTids.clear();
        }

        if (!tempTids.isEmpty()) {
            tempTids.clear();
        }
    }

    @Override
    public void receipt() {
        if (!confirmedTids.isEmpty()) {
            for (Integer tid : confirmedTids.keySet()) {
                TidEntry tidEntry = confirmedTids.get(tid);
                if (tidEntry != null && (tidEntry.needsResend() || tidEntry.isTimeout())) {
                    try {
                        ImRequest.prepareTids(tidEntry).enqueue(null);
                        // The two-argument remove drops the tid only if it still maps to this
                        // entry, so an entry replaced under the same tid meanwhile is kept. If
                        // enqueue throws, the entry stays and a later receipt tries again.
                        confirmedTids.remove(tid, tidEntry);
                    } catch (Exception e) {
                        ImLogger.getInstance().e(e);
                    } finally {
                        ImLogger.getInstance().i(tidEntry.toString());
                    }
                }
            }
        }
    }
}
