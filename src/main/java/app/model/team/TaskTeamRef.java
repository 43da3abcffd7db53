/*
 * Deprecated Gson model that links a group chat id to a cloud task id and records where the link
 * came from.
 */
package app.model.team;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 任务群聊映射关系
 */
@Deprecated
public class TaskTeamRef {

    @SerializedName(value = "teamId")
    public String teamId;//群ID

    /**
     * The JSON key taskmngId is stored in taskId.
     */
    @SerializedName(value = "taskmngId")
    public String taskId;//云任务ID

    @SerializedName(value = "from")
    public String source;//来源

    /**
     * This constructor takes all three values and checks none of them for null.
     */
    public TaskTeamRef(final String teamId, final String taskId, final String source) {
        this.teamId = teamId;
        this.taskId = taskId;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setTeamId(final String teamId) {
        this.teamId = teamId;
    }
}
