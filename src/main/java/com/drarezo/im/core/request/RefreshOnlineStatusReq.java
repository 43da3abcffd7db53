/*
 * Builds the refresh-online-status request under the user/refreshOnlineStatus SID and CID pair.
 * Its data is a RefreshOnlineStatusParams holding an account array and an app-key array.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.managers.ImLogger;

public class RefreshOnlineStatusReq extends BaseInfo<RefreshOnlineStatusReq.RefreshOnlineStatusParams>{

    public static final String SID = "user";
    public static final String CID = "refreshOnlineStatus";

    public RefreshOnlineStatusReq() {
        setCid(CID);
        setSid(SID);
        // Every construction, including each call to build, writes an i() log line before any data
        // is set.
        ImLogger.getInstance().i("prepare refreshOnlineStatus");
    }

    public static RefreshOnlineStatusReq build(RefreshOnlineStatusParams refreshOnlineStatusParams) {
        RefreshOnlineStatusReq req = new RefreshOnlineStatusReq();
        req.setData(refreshOnlineStatusParams);
        return req;
    }

    public static class RefreshOnlineStatusParams {

        /**
         * Both arrays are sent as given under "users" and "appkeys", and nothing here compares
         * their lengths.
         */
        @SerializedName("users")
        public String[] userAccounts;
        @SerializedName("appkeys")
        public String[] userAppKeys;

        public String[] getUserAppKeys() {
            return userAppKeys;
        }

        public String[] getUserAccounts() {
            return userAccounts;
        }

        public void setUserAppKeys(String[] userAppKeys) {
            this.userAppKeys = userAppKeys;
        }

        public void setUserAccounts(String[] userAccounts) {
            this.userAccounts = userAccounts;
        }
    }
}
