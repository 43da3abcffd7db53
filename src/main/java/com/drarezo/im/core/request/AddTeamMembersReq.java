/*
 * A request envelope that invites accounts into a team with cid add_team_members. Build attaches
 * an AddTeamMember payload. That payload extends WithDeviceInfo, so the base class's fields are
 * serialized with the invite fields. The invitees are given as three arrays of accounts, app keys
 * and nicknames, together with the inviter's id, app key, in-team nickname and a note.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class AddTeamMembersReq extends BaseInfo<AddTeamMembersReq.AddTeamMember> {

    /**
     * The routing values that the constructor applies to every invite request.
     */
    public final static String CID = "add_team_members";
    public final static String SID = "team";
    
    public AddTeamMembersReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * A factory that pairs a fresh routed request with the given payload.
     */
    public static AddTeamMembersReq Build(AddTeamMember member) {
        AddTeamMembersReq addTeamMembers = new AddTeamMembersReq();
        addTeamMembers.setData(member);
        return addTeamMembers;
    }


    /**
     * The snake_case Java names match the wire keys, which is why the accessors are named
     * getAccount_appkeys and so on. The arrays are declared in C style, but each one is still a
     * String[].
     */
    public static class AddTeamMember extends WithDeviceInfo{
        // 群ID
        @SerializedName("id")
        public String id;
        // 邀请人
        @SerializedName("from")
        public String from;
        // 邀请的用户 账号
        @SerializedName("accounts")
        public String accounts[];
        // 邀请的用户的appkey
        @SerializedName("account_appkeys")
        public String account_appkeys[];
        // 邀请者的AppKey
        @SerializedName("fApp")
        public String fApp;
        // 邀请者在群内的名字
        @SerializedName("fNick")
        public String fNick;
        // 邀请时附言
        @SerializedName("ps")
        public String ps;
        // 被邀请人在群里的名字
        @SerializedName("account_nicknames")
        public String account_nicknames[];

        /**
         * The array getters and setters pass the reference itself, so a caller who mutates a
         * returned array changes the payload that gets sent.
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

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getPs() {
            return ps;
        }

        /**
         * The accessors for fApp and fNick keep the field names' lowercase f, which gives getfApp
         * and getfNick.
         */
        public String getfApp() {
            return fApp;
        }

        public String getfNick() {
            return fNick;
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

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }

        public void setfNick(String fNick) {
            this.fNick = fNick;
        }
    }
}
