/*
 * Gson model of a group chat list response, in which the teamlist JSON array becomes a list of
 * TeamInfo.
 */
package app.model.team;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * @Description: 群聊列表响应结果
 */
public class TeamListResponse{
    @SerializedName(value = "teamlist")
    public List<TeamInfo> teamList;

    /**
     * Returns null when the response had no teamlist key.
     */
    public List<TeamInfo> getTeamList() {
        return teamList;
    }

    public void setTeamList(final List<TeamInfo> teamList) {
        this.teamList = teamList;
    }
}
