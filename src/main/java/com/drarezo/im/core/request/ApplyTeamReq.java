/*
 * A request envelope for applying to join a team, routed by cid apply_team under sid team. Build
 * attaches an ApplyTeam payload that extends WithDeviceInfo. The payload carries the team id, the
 * applicant, fApp, the applicant's in-team nickname, the join way and the reason text.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class ApplyTeamReq extends BaseInfo<ApplyTeamReq.ApplyTeam> {

    public final static String CID = "apply_team";
    public final static String SID = "team";
    
    public ApplyTeamReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * A factory that pairs a fresh routed request with the given payload.
     */
    public static ApplyTeamReq Build(ApplyTeam team) {
        ApplyTeamReq applyReq = new ApplyTeamReq();
        applyReq.setData(team);
        return applyReq;
    }

    /**
     * The Java names match the wire keys here, so the accessors are named getNick_in_team and
     * getfApp.
     */
    public static class ApplyTeam extends WithDeviceInfo {
        // 群ID
        @SerializedName("id")
        public String id;
        @SerializedName("from")
        public String from;
        @SerializedName("fApp")
        public String fApp;
        @SerializedName("nick_in_team")
        public String nick_in_team;
        /**
         * way is a primitive int, so it is sent as 0 when it has not been set.
         */
        @SerializedName("way")
        public int way;
        // 申请理由
        @SerializedName("ps")
        public String ps;

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getNick_in_team() {
            return nick_in_team;
        }

        public String getPs() {
            return ps;
        }

        public int getWay() {
            return way;
        }

        public String getfApp() {
            return fApp;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick_in_team(String nick_in_team) {
            this.nick_in_team = nick_in_team;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }

}
