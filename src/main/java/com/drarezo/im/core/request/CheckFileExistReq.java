/*
 * A request envelope that asks the team service whether a shared file upload exists, routed by cid
 * check_team_sharefile_exist. build takes the team id and the upload task id directly and wraps
 * them in the payload. The payload sends them as team_id and task_id, not under the id key that
 * the other team payloads here use.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class CheckFileExistReq extends BaseInfo<CheckFileExistReq.CheckFileExistData> {

    public final static String CID = "check_team_sharefile_exist";
    public final static String SID = "team";
    
    public CheckFileExistReq() {
        this.setCid(CID);
        this.setSid(SID);
    }

    /**
     * Both arguments go straight into the payload's constructor, so no separate payload object is
     * needed.
     */
    public static CheckFileExistReq build(String teamId,String taskId) {
        CheckFileExistReq request = new CheckFileExistReq();
        request.setData(new CheckFileExistData(teamId, taskId));
        return request;
    }
    public static class CheckFileExistData {
        @SerializedName("team_id")
        public String teamId;
        //上传任务的标识
        @SerializedName("task_id")
        public String taskId;

        /**
         * The payload has only this two-argument constructor, so every caller must supply both
         * values.
         */
        public CheckFileExistData(String teamId, String taskId) {
            this.teamId = teamId;
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }
    }
}
