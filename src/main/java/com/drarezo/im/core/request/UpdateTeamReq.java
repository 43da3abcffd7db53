/*
 * Builds the update-team request under the team/update_team SID and CID pair. Its payload names
 * the sender and carries a TeamInfo under the "team" key.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.TeamInfo;

public class UpdateTeamReq extends BaseInfo<UpdateTeamReq.UpdateTeamParams> {

    public static final String SID = "team";
    public static final String CID = "update_team";

    public UpdateTeamReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Lower-case build, like LeaveTeamReq; it sets the params as data after the constructor has
     * fixed the SID and CID.
     */
    public static UpdateTeamReq build(UpdateTeamParams updateTeamParams) {
        UpdateTeamReq req = new UpdateTeamReq();
        req.setData(updateTeamParams);
        return req;
    }

    public static class UpdateTeamParams {
        @SerializedName("from")
        public String fromAccount;
        /**
         * team is nested as whatever Gson produces for TeamInfo, and setTeam assigns the instance
         * it is given.
         */
        @SerializedName("team")
        public TeamInfo team;
        @SerializedName("fApp")
        public String fromApp;

        public String getFromAccount() {
            return fromAccount;
        }

        public TeamInfo getTeam() {
            return team;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setTeam(TeamInfo team) {
            this.team = team;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }

}
