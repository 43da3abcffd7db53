/*
 * A request envelope for creating a team, routed by cid create_team under sid team. Build attaches
 * a CreateTeam payload that extends WithDeviceInfo. The payload holds a TeamInfo under the key
 * team, the initial accounts with their app keys and nicknames as three arrays, and a ps note.
 * Unlike the add-members payload, it has no id, from or fApp keys of its own.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.TeamInfo;

public class CreateTeamReq extends BaseInfo<CreateTeamReq.CreateTeam> {

    public final static String CID = "create_team";
    public final static String SID = "team";
    
    public CreateTeamReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * A factory that pairs a fresh routed request with the given payload.
     */
    public static CreateTeamReq Build(CreateTeam team) {
        CreateTeamReq createTeamReq = new CreateTeamReq();
        createTeamReq.setData(team);
        return createTeamReq;
    }

    public static class CreateTeam extends WithDeviceInfo {
        /**
         * The three arrays use C-style declarations; each is a String[] sent as a JSON array.
         */
        @SerializedName("accounts")
        public String accounts[];
        @SerializedName("account_appkeys")
        public String account_appkeys[];
        @SerializedName("ps")
        public String ps;
        /**
         * The TeamInfo object is nested as a whole under the team key.
         */
        @SerializedName("team")
        public TeamInfo team;
        @SerializedName("account_nicknames")
        public String account_nicknames[];

        /**
         * Array accessors pass the reference itself, so a caller who edits a returned array
         * changes the payload.
         */
        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public String[] getAccounts() {
            return accounts;
        }

        public String getPs() {
            return ps;
        }

        public TeamInfo getTeam() {
            return team;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setTeam(TeamInfo team) {
            this.team = team;
        }
    }

}
