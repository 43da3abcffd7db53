/*
 * Builds the transfer-managers request under the team/transfer_managers SID and CID pair, with
 * TransferManagerParams attached as data by the static Build.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class TransferManagerReq extends BaseInfo<TransferManagerReq.TransferManagerParams> {

    public static final String SID = "team";
    public static final String CID = "transfer_managers";

    public TransferManagerReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Build is capitalised; it creates the request so the SID and CID are already set, then stores
     * the params as data.
     */
    public static TransferManagerReq Build(TransferManagerParams transferManagerParams) {
        TransferManagerReq req = new TransferManagerReq();
        req.setData(transferManagerParams);
        return req;
    }


    public static class TransferManagerParams {
        /**
         * fromAccount and toAccount go out as "from" and "to", fromApp and toApp as "fApp" and
         * "toApp", and teamId as "id".
         */
        @SerializedName("from")
        public String fromAccount;
        @SerializedName("to")
        public String toAccount;
        @SerializedName("id")
        public String teamId;
        /**
         * leaveTeam is a primitive boolean sent under "leave". It stays false unless setLeaveTeam
         * is called, and its getter is isLeaveTeam.
         */
        @SerializedName("leave")
        public boolean leaveTeam;
        @SerializedName("fApp")
        public String fromApp;
        @SerializedName("toApp")
        public String toApp;


        public String getFromAccount() {
            return fromAccount;
        }

        public String getTeamId() {
            return teamId;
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

        public boolean isLeaveTeam() {
            return leaveTeam;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setLeaveTeam(boolean leaveTeam) {
            this.leaveTeam = leaveTeam;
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
