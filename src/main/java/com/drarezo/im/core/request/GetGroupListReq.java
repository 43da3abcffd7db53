/*
 * A request envelope for fetching the user's team list with cid get_teams. The constructor logs
 * "prepare get_teams" through ImLogger, so every instance, including those created by Build,
 * leaves an info line. The payload sends from, timetag, app_key and type, and type starts as
 * group.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.managers.ImLogger;

public class GetGroupListReq extends BaseInfo<GetGroupListReq.GetGroupListData> {

    public final static String CID = "get_teams";
    public final static String SID = "team";
    
    public GetGroupListReq() {
        this.setCid(CID);
        this.setSid(SID);
        // Logged in the constructor, so a request that is built but never sent is still logged.
        ImLogger.getInstance().i("prepare get_teams");
    }

    public static GetGroupListReq Build(GetGroupListData data) {
        GetGroupListReq getGroupListReq = new GetGroupListReq();
        getGroupListReq.setData(data);
        return getGroupListReq;
    }

    public static class GetGroupListData {
        @SerializedName("from")
        public String sender;
        /**
         * The wire key is the lowercase timetag, unlike the timeTag key that the members request
         * uses.
         */
        @SerializedName("timetag")
        public String timeTag;
        @SerializedName("app_key")
        public String appKey;
        /**
         * Each new payload starts with group, so callers only call setType when they want a
         * different type.
         */
        @SerializedName("type")
        public String type = "group";

        public String getAppKey() {
            return appKey;
        }

        public String getSender() {
            return sender;
        }

        public String getTimeTag() {
            return timeTag;
        }

        public String getType() {
            return type;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
