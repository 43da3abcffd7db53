/*
 * Gson model that wraps one group chat's TeamInfo together with its private_num value.
 */
package app.model.team;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.TeamInfo;

/**
 * @Description: 群聊实体类
 */
public class TeamSummary {
    @SerializedName(value = "team")
    public TeamInfo team;

    /**
     * The private_num value is kept as a string and not parsed into a number.
     */
    @SerializedName(value = "private_num")
    public String privateNum;

    public String getPrivateNum() {
        return privateNum;
    }

    public TeamInfo getTeam() {
        return team;
    }

    public void setPrivateNum(final String privateNum) {
        this.privateNum = privateNum;
    }

    public void setTeam(final TeamInfo team) {
        this.team = team;
    }
}
