/*
 * Serializable holder for removing shared files from a team. It is not a BaseInfo subclass, so it
 * sets no SID or CID, and its public fields are used directly or through accessors that only read
 * or assign them.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RemoveTeamShareFileReq implements Serializable{
    @SerializedName("id")
    public String id;
    @SerializedName("from")
    public String from;
    @SerializedName("fApp")
    public String fApp;
    @SerializedName("fName")
    public String fName;
    /**
     * Files are listed by Long values under "sharefiles". The accessors are named getShareFiles
     * and setShareFiles although the field is sharefiles; Gson reads the field, not the accessors.
     */
    @SerializedName("sharefiles")
    public List<Long> sharefiles;

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public List<Long> getShareFiles() {
        return sharefiles;
    }

    public String getfApp() {
        return fApp;
    }

    public String getfName() {
        return fName;
    }


    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShareFiles(List<Long> shareFiles) {
        this.sharefiles = shareFiles;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
