/*
 * Plain serializable holder for the paging and filter parameters of a team share-file listing. It
 * does not extend BaseInfo, so it carries no SID or CID of its own. Its public fields are also
 * reachable through getters and setters that only read or assign them, and the @SerializedName
 * keys give the JSON names Gson uses.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTeamShareFileListReq implements Serializable{

    public String clientKeyword;
    @SerializedName("id")
    public String id;
    @SerializedName("from")
    public String from;
    @SerializedName("fApp")
    public String fApp;
    /**
     * pageNo and pageSize are primitive ints, so an unset pair holds 0 rather than null.
     */
    @SerializedName("pageno")
    public int pageNo;
    @SerializedName("pagesize")
    public int pageSize;
    public String toApp;
    public String to;
    /**
     * The name and suffix filters are arrays, and each setter only assigns the reference it is
     * given.
     */
    @SerializedName("filename")
    public String[] fileName;
    @SerializedName("filesuffix")
    public String[] fileSuffix;

    public String getClientKeyword() {
        return clientKeyword;
    }

    public String[] getFileName() {
        return fileName;
    }

    public String[] getFileSuffix() {
        return fileSuffix;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTo() {
        return to;
    }

    public String getToApp() {
        return toApp;
    }

    public String getfApp() {
        return fApp;
    }

    public void setClientKeyword(String clientKeyword) {
        this.clientKeyword = clientKeyword;
    }

    public void setFileName(String[] fileName) {
        this.fileName = fileName;
    }

    public void setFileSuffix(String[] fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToApp(String toApp) {
        this.toApp = toApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }
}
