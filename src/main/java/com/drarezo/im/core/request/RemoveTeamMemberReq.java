/*
 * Builds the request that removes members from a team under the team/remove_team_members SID and
 * CID pair, with RemoveTeamMemberParams attached as data through the static Build. The payload
 * matches the manager-removal payload key for key and adds fromNick, sent as "fNick".
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RemoveTeamMemberReq extends BaseInfo<RemoveTeamMemberReq.RemoveTeamMemberParams>{
    public static final String SID = "team";
    public static final String CID = "remove_team_members";


    public RemoveTeamMemberReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Static factory spelled Build; the constructor sets the SID and CID before the params are
     * handed to setData.
     */
    public static RemoveTeamMemberReq Build(RemoveTeamMemberParams params) {
        RemoveTeamMemberReq req = new RemoveTeamMemberReq();
        req.setData(params);
        return req;
    }

    public static class RemoveTeamMemberParams {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String fromAccount;
        /**
         * Member accounts and their app keys are sent as two separate arrays under "accounts" and
         * "account_appkeys", and no pairing or length check happens here.
         */
        @SerializedName("accounts")
        public String[] memberAccounts;
        @SerializedName("account_appkeys")
        public String[] memberAppKeys;
        @SerializedName("fApp")
        public String fromApp;
        /**
         * fromNick is a plain String that may stay null, and nothing here requires it.
         */
        @SerializedName("fNick")
        public String fromNick;

        public String[] getMemberAppKeys() {
            return memberAppKeys;
        }

        public String[] getMemberAccounts() {
            return memberAccounts;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFromApp() {
            return fromApp;
        }

        public String getFromNick() {
            return fromNick;
        }

        public void setMemberAppKeys(String[] memberAppKeys) {
            this.memberAppKeys = memberAppKeys;
        }

        public void setMemberAccounts(String[] memberAccounts) {
            this.memberAccounts = memberAccounts;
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

        public void setFromNick(String fromNick) {
            this.fromNick = fromNick;
        }

    }
}
