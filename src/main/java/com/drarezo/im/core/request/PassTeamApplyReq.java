/*
 * Builds the request that passes a team join application. The constructor sets the
 * team/pass_team_apply SID and CID pair, and build attaches a PassTeamApply payload as data.
 * Because the payload extends WithDeviceInfo, it serializes whatever that class declares as well
 * as the fields declared here.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class PassTeamApplyReq extends BaseInfo<PassTeamApplyReq.PassTeamApply> {

    public static final String SID = "team";
    public static final String CID = "pass_team_apply";

    public PassTeamApplyReq() {
        setCid(CID);
        setSid(SID);
    }

    /**
     * Factory to use when a payload is ready; it sets the data after the constructor has fixed the
     * SID and CID.
     */
    public static PassTeamApplyReq build(PassTeamApply params) {
        PassTeamApplyReq req = new PassTeamApplyReq();
        req.setData(params);
        return req;
    }

    public static class PassTeamApply extends WithDeviceInfo {

        /**
         * The getters and setters below do nothing but read and assign these public fields.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("from")
        public String from;
        @SerializedName("to")
        public String to;
        /**
         * way is a primitive int, so it holds 0 until setWay is called.
         */
        @SerializedName("way")
        public int way;
        @SerializedName("nick_in_team")
        public String nickName;
        @SerializedName("ps")
        public String ps;
        @SerializedName("toApp")
        public String toApp;
        @SerializedName("fApp")
        public String fApp;
        @SerializedName("fNick")
        public String fNick;

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPs() {
            return ps;
        }

        public String getTo() {
            return to;
        }

        public String getToApp() {
            return toApp;
        }

        public int getWay() {
            return way;
        }

        public String getfApp() {
            return fApp;
        }

        public String getfNick() {
            return fNick;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setToApp(String toApp) {
            this.toApp = toApp;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }

        public void setfNick(String fNick) {
            this.fNick = fNick;
        }
    }
}
