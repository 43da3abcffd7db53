/*
 * A request envelope that asks the team service to add a bulletin to a team. The constructor fixes
 * the command id add_team_bulletin and the service id team, and build attaches a payload. The
 * payload's Gson annotations map its fields to the wire keys id, from, team_bulletin and fApp.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;

public class AddTeamBulletinReq extends BaseInfo<AddTeamBulletinReq.AddTeamBulletinData> {

    /**
     * The command and service names that the constructor sets on every instance.
     */
    public final static String CID = "add_team_bulletin";
    public final static String SID = "team";
    
    public AddTeamBulletinReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * A convenience factory: the constructor sets the routing, then the given payload is attached.
     */
    public static AddTeamBulletinReq build(AddTeamBulletinData data) {
        AddTeamBulletinReq request = new AddTeamBulletinReq();
        request.setData(data);
        return request;
    }
    /**
     * The Java names differ from the wire keys, so renaming a field leaves the JSON unchanged,
     * while editing a SerializedName value changes it.
     */
    public static class AddTeamBulletinData {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String sender;
        @SerializedName("team_bulletin")
        public BulletinInfo bulletin;
        @SerializedName("fApp")
        public String app;

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public BulletinInfo getBulletin() {
            return bulletin;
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

        public void setBulletin(BulletinInfo bulletin) {
            this.bulletin = bulletin;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }
}
