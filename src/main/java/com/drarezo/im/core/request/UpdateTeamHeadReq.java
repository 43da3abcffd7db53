/*
 * Builds the update-team-head request under the team/update_team_head SID and CID pair, attaching
 * UpdateTeamHeadParams as data through the static Build.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class UpdateTeamHeadReq extends BaseInfo<UpdateTeamHeadReq.UpdateTeamHeadParams> {

    public static final String SID = "team";
    public static final String CID = "update_team_head";

    public UpdateTeamHeadReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Capitalised factory; the constructor sets the SID and CID before setData receives the
     * params.
     */
    public static UpdateTeamHeadReq Build(UpdateTeamHeadParams updateTeamHeadParams) {
        UpdateTeamHeadReq req = new UpdateTeamHeadReq();
        req.setData(updateTeamHeadParams);
        return req;
    }

    /**
     * teamId, fromAccount and fromApp are sent as "id", "from" and "fApp".
     */
    public static class UpdateTeamHeadParams {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String fromAccount;
        /**
         * headInfo is a single String sent under "headinfo", and nothing here checks or formats
         * its content.
         */
        @SerializedName("headinfo")
        public String headInfo;
        @SerializedName("fApp")
        public String fromApp;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getHeadInfo() {
            return headInfo;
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

        public void setHeadInfo(String headInfo) {
            this.headInfo = headInfo;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }
}
