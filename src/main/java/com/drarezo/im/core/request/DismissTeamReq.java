/*
 * A request envelope for dismissing a team, routed by cid dismiss_team under sid team. build
 * attaches a payload holding the team id, the sender and fApp, which are sent under the keys id,
 * from and fApp.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class DismissTeamReq extends BaseInfo<DismissTeamReq.DismissTeamData> {

    public final static String CID = "dismiss_team";
    public final static String SID = "team";
    
    public DismissTeamReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * Attaches the given payload to a request whose routing the constructor has already set.
     */
    public static DismissTeamReq build(DismissTeamData data) {
        DismissTeamReq request = new DismissTeamReq();
        request.setData(data);
        return request;
    }

    /**
     * Has the same three keys as GetTeamInfoData. The Java names teamId, sender and app differ
     * from the wire keys, so editing an annotation changes the protocol.
     */
    public static class DismissTeamData {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String sender;
        @SerializedName("fApp")
        public String app;


        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getApp() {
            return app;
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
