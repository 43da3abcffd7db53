/*
 * Builds the update_team_taskmng request in the team SID, attaching UpdateTeamTaskmngParams as
 * data through build.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class UpdateTeamTaskmngReq extends BaseInfo<UpdateTeamTaskmngReq.UpdateTeamTaskmngParams> {
    public static final String SID = "team";
    public static final String CID = "update_team_taskmng";


    public UpdateTeamTaskmngReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Factory; because the constructor runs first, the SID and CID are in place when setData gets
     * the params.
     */
    public static UpdateTeamTaskmngReq build(UpdateTeamTaskmngParams params) {
        UpdateTeamTaskmngReq req = new UpdateTeamTaskmngReq();
        req.setData(params);
        return req;
    }


    /**
     * All four fields are Strings, and nothing here checks any of them for null or empty values.
     */
    public static class UpdateTeamTaskmngParams {
        @SerializedName("from")
        public String fromAccount;
        @SerializedName("id")
        public String teamId;
        /**
         * taskmngId is sent under "taskmng_id", while the team itself is identified by teamId
         * under "id".
         */
        @SerializedName("taskmng_id")
        public String taskmngId;
        @SerializedName("fApp")
        public String fromApp;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getTaskmngId() {
            return taskmngId;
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

        public void setTaskmngId(String taskmngId) {
            this.taskmngId = taskmngId;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }
}
