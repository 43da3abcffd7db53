/*
 * A request envelope for fetching a team's members, routed by cid get_team_members under sid team.
 * Build attaches a payload with the team id, the sender, fApp and a timeTag string.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class GetTeamMembersReq extends BaseInfo<GetTeamMembersReq.GetTeamMembersData> {

    public final static String CID = "get_team_members";
    public final static String SID = "team";
    
    public GetTeamMembersReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * A factory with a capital B, matching the group-list and add-member requests.
     */
    public static GetTeamMembersReq Build(GetTeamMembersData data) {
        GetTeamMembersReq getTeamMembers = new GetTeamMembersReq();
        getTeamMembers.setData(data);
        return getTeamMembers;
    }

    public static class GetTeamMembersData {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String sender;

        /**
         * The wire key is the camel-case timeTag, while the group-list request uses the lowercase
         * timetag.
         */
        @SerializedName("timeTag")
        public String timeTag;
        @SerializedName("fApp")
        public String app;

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getTimeTag() {
            return timeTag;
        }

        public String getApp() {
            return app;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }

}
