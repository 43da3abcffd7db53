/*
 * A request envelope for reading one page of a team's bulletin list, routed by cid
 * get_team_bulletin_list under sid team. build attaches a payload with the team id, the sender,
 * fApp and the paging values, which are sent as pagesize and pageno.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class GetTeamBulletinReq extends BaseInfo<GetTeamBulletinReq.GetTeamBulletinData> {

    public final static String CID = "get_team_bulletin_list";
    public final static String SID = "team";
    
    public GetTeamBulletinReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * Attaches the given payload to a request whose routing the constructor has already set.
     */
    public static GetTeamBulletinReq build(GetTeamBulletinData data) {
        GetTeamBulletinReq request = new GetTeamBulletinReq();
        request.setData(data);
        return request;
    }

    public static class GetTeamBulletinData {
        @SerializedName("id")
        public String teamId;
        @SerializedName("from")
        public String sender;

        /**
         * pageSize and pageNo are primitive ints, so an unset value is sent as 0 rather than left
         * out.
         */
        @SerializedName("pagesize")
        public int pageSize;
        @SerializedName("pageno")
        public int pageNo;
        /**
         * app is sent under the key fApp, just as in the other team payloads here.
         */
        @SerializedName("fApp")
        public String app;

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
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

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }
}
