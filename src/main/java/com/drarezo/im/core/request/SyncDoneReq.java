/*
 * Creates the sync/syncDone request and writes an i() log line each time one is constructed. Its
 * SyncDoneParams payload holds two timestamps.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.managers.ImLogger;

public class SyncDoneReq extends BaseInfo<SyncDoneReq.SyncDoneParams>{

    public static final String SID = "sync";
    public static final String CID = "syncDone";

    public SyncDoneReq() {
        setCid(CID);
        setSid(SID);
        ImLogger.getInstance().i("prepare syncDone");
    }

    /**
     * Both values are boxed Long, so either may be null; the cache timestamp goes out under the
     * key "setCacheTimestamp".
     */
    public static class SyncDoneParams {
        @SerializedName("timestamp")
        public Long timestamp;
        @SerializedName("setCacheTimestamp")
        public Long cacheTimestamp;

        public Long getCacheTimestamp() {
            return cacheTimestamp;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setCacheTimestamp(Long cacheTimestamp) {
            this.cacheTimestamp = cacheTimestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }

}
