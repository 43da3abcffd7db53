/*
 * Builds the request that rejects a team join application. The constructor fixes the
 * team/reject_team_apply SID and CID pair, and build attaches a RejectTeamApplyParams as data. The
 * payload uses descriptive Java names that differ from their wire keys.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RejectTeamApplyReq extends BaseInfo<RejectTeamApplyReq.RejectTeamApplyParams> {

    public static final String SID = "team";
    public static final String CID = "reject_team_apply";

    public RejectTeamApplyReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Static factory; because the constructor runs first, the returned request already carries its
     * SID and CID when the params are set.
     */
    public static RejectTeamApplyReq build(RejectTeamApplyParams rejectTeamApplyParams) {
        RejectTeamApplyReq req = new RejectTeamApplyReq();
        req.setData(rejectTeamApplyParams);
        return req;
    }

    /**
     * fromAccount goes out as "from", teamId as "id", nickInTeam as "nick_in_team" and toAccount
     * as "to", while toApp and fromApp go out as "toApp" and "fApp".
     */
    public static class RejectTeamApplyParams {
        @SerializedName("from")
        public String fromAccount;
        @SerializedName("id")
        public String teamId;
        @SerializedName("nick_in_team")
        public String nickInTeam;
        /**
         * reason is sent under the same "ps" key that PassTeamApply uses for its ps field.
         */
        @SerializedName("ps")
        public String reason;
        @SerializedName("to")
        public String toAccount;
        @SerializedName("toApp")
        public String toApp;
        @SerializedName("fApp")
        public String fromApp;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getNickInTeam() {
            return nickInTeam;
        }

        public String getReason() {
            return reason;
        }

        public String getToAccount() {
            return toAccount;
        }

        public String getToApp() {
            return toApp;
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

        public void setNickInTeam(String nickInTeam) {
            this.nickInTeam = nickInTeam;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setToAccount(String toAccount) {
            this.toAccount = toAccount;
        }

        public void setToApp(String toApp) {
            this.toApp = toApp;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }
}
