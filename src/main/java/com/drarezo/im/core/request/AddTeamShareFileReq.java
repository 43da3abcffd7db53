/*
 * A plain serializable payload for adding a shared file to a team. Unlike the BaseInfo requests,
 * it carries no cid or sid of its own. The keys id, from and fApp are set explicitly, while fName
 * and team_sharefile serialize under their Java field names, so renaming either of those two
 * changes the JSON.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.TeamShareFile;

import java.io.Serializable;

public class AddTeamShareFileReq implements Serializable {
    @SerializedName("id")
    public String id;
    /*请求数据*/
    @SerializedName("from")
    public String from;
    @SerializedName("fApp")
    public String fApp;
    public String fName;
    public TeamShareFile team_sharefile;

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    /**
     * The accessor is named getTeamShareFile, but the JSON key still comes from the field
     * team_sharefile. With Java serialization, TeamShareFile must also be Serializable whenever
     * this field is set.
     */
    public TeamShareFile getTeamShareFile() {
        return team_sharefile;
    }

    public String getfApp() {
        return fApp;
    }

    /**
     * fName has no annotation, so its field name is also its wire key.
     */
    public String getfName() {
        return fName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeamShareFile(TeamShareFile team_sharefile) {
        this.team_sharefile = team_sharefile;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
