/*
 * Builds the request that removes managers from a team. The constructor sets the
 * team/remove_team_managers SID and CID pair, and the static Build attaches the params as data.
 * Build is capitalised, unlike the build method of several sibling requests.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RemoveTeamManagerReq extends BaseInfo<RemoveTeamManagerReq.RemoveTeamManagerParams> {


    public static final String SID = "team";
    public static final String CID = "remove_team_managers";


    public RemoveTeamManagerReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Use this instead of the bare constructor when the params are ready; callers must spell it
     * with a capital B.
     */
    public static RemoveTeamManagerReq Build(RemoveTeamManagerParams params) {
        RemoveTeamManagerReq req = new RemoveTeamManagerReq();
        req.setData(params);
        return req;
    }

    public static class RemoveTeamManagerParams {
        @SerializedName("id")
        public String teamId;
        /**
         * fromAccount and fromApp are sent as "from" and "fApp".
         */
        @SerializedName("from")
        public String fromAccount;
        /**
         * managerAccounts and managerAppKeys go out as "accounts" and "account_appkeys". Both are
         * stored as given, and their lengths are never compared here.
         */
        @SerializedName("accounts")
        public String[] managerAccounts;
        @SerializedName("account_appkeys")
        public String[] managerAppKeys;
        @SerializedName("fApp")
        public String fromApp;

        public String[] getManagerAppKeys() {
            return managerAppKeys;
        }

        public String[] getManagerAccounts() {
            return managerAccounts;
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

        public void setManagerAppKeys(String[] managerAppKeys) {
            this.managerAppKeys = managerAppKeys;
        }

        public void setManagerAccounts(String[] managerAccounts) {
            this.managerAccounts = managerAccounts;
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
