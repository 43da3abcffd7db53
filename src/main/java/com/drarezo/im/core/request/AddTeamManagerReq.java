/*
 * A request envelope for making accounts managers of a team, routed by cid add_team_managers under
 * sid team. Build attaches a payload that holds the team id, the sender, the accounts with their
 * app keys, and an fApp value. The fields are sent under the keys id, from, accounts,
 * account_appkeys and fApp.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class AddTeamManagerReq extends BaseInfo<AddTeamManagerReq.AddTeamManagerData> {

    /**
     * The constructor writes these on every instance, so each request built here carries this
     * routing.
     */
    public final static String CID = "add_team_managers";
    public final static String SID = "team";
    
    public AddTeamManagerReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * The factory is spelled with a capital B, unlike the lowercase build of the bulletin and
     * dismiss requests; callers must use this exact name.
     */
    public static AddTeamManagerReq Build(AddTeamManagerData data){
        AddTeamManagerReq addTeamManagerReq = new AddTeamManagerReq();
        addTeamManagerReq.setData(data);
        return addTeamManagerReq;
    }

    /**
     * Payload with Java names that differ from the wire keys: teamId is sent as id, sender as
     * from, accountAppKeys as account_appkeys, and app as fApp.
     */
    public static class AddTeamManagerData {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String sender;
        @SerializedName("accounts")
        public String[] accounts;
        @SerializedName("account_appkeys")
        public String[] accountAppKeys;
        @SerializedName("fApp")
        public String app;

        /**
         * The array accessors hand out and store the array reference itself, so changing a
         * returned array changes this payload.
         */
        public String[] getAccountAppKeys() {
            return accountAppKeys;
        }

        public String[] getAccounts() {
            return accounts;
        }

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getApp() {
            return app;
        }

        public void setAccountAppKeys(String[] accountAppKeys) {
            this.accountAppKeys = accountAppKeys;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }
}
