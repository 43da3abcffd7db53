/*
 * Builds the leave-team request: the constructor fixes the team/leave_team SID and CID pair, and
 * build wraps a LeaveTeamParams as its data.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class LeaveTeamReq extends BaseInfo<LeaveTeamReq.LeaveTeamParams> {

    public static final String SID = "team";
    public static final String CID = "leave_team";

    public LeaveTeamReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Static factory that creates the request, whose constructor has already set the SID and CID,
     * then hands params to setData.
     */
    public static LeaveTeamReq build(LeaveTeamParams params) {
        LeaveTeamReq req = new LeaveTeamReq();
        req.setData(params);
        return req;
    }

    /**
     * This is the payload sent as data, and its Java field names differ from the wire keys: teamId
     * goes out as "id", fromAccount as "from" and fromApp as "fApp".
     */
    public static class LeaveTeamParams {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String fromAccount;
        @SerializedName("fApp")
        public String fromApp;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }
}
