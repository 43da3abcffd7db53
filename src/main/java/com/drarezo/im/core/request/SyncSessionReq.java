/*
 * Serializable pair of long sequence values with getters and setters that only read or assign
 * them. Neither field has a @SerializedName, so Gson names them by its field naming policy.
 */
package com.drarezo.im.core.request;

import java.io.Serializable;

public class SyncSessionReq implements Serializable {


    public long lastSyncSq;
    public long lastSessionSq;

    public long getLastSessionSq() {
        return lastSessionSq;
    }

    public long getLastSyncSq() {
        return lastSyncSq;
    }

    public void setLastSessionSq(long lastSessionSq) {
        this.lastSessionSq = lastSessionSq;
    }

    public void setLastSyncSq(long lastSyncSq) {
        this.lastSyncSq = lastSyncSq;
    }
}
