/*
 * Holds one live room record as a mutable data object: every field is public and also has a plain
 * getter and setter, so callers can read or write either way and both routes reach the same
 * storage. No method validates, converts or derives anything. No constructor is declared, so a new
 * instance starts with null strings and map, zero numbers and false flags until fields are set.
 * Times and URLs stay as strings exactly as supplied.
 */
package com.branoro.liteavlib.rest;

import java.util.Map;

public class RoomData {

    /**
     * These are the three values the status field is meant to hold. The field itself is a free
     * String and nothing in this class checks it against them, so any other text, or null, passes
     * through unchanged.
     */
    public final static String STATUS_NOT_START = "NotStart";
    public final static String STATUS_FINISHED = "Finished";
    public final static String STATUS_STARTED = "Started";

    /**
     * Only id and codeRate are int. As primitives they read 0 rather than null when never set, so
     * a 0 cannot be told apart from a missing value.
     */
    public int id;
    public String liveName;
    public String description;
    public String createUid;
    public String createName;
    public String createUserDept;
    public String updateTime;
    public String updateUserUid;
    public String listPicUrl;
    public String slidePicUrl;
    public String videoUrl;
    /**
     * Scheduled and actual times are held as text. The class neither parses them nor checks that
     * an end follows its start.
     */
    public String startTime;
    public String endTime;
    public String status;
    public String statusComment;
    public String actualStartTime;
    public String actualEndTime;
    /**
     * Unlike actualAudienceAmount, which is a long, the estimate is kept as text, so any
     * arithmetic on it needs a parse by the caller.
     */
    public String estAudienceAmount;
    public long actualAudienceAmount;
    public String presenterUid;
    public String presenterName;
    public boolean needCommentAudit;
    /**
     * Like the other counts, this changes only through its setter or a direct field write; nothing
     * here increments it.
     */
    public long praiseAmount;
    public String streamId;
    public String streamPushUrl;
    public String streamPullUrl;
    public String streamBypassUrl;
    public String streamRecordUrl;
    public boolean supportRecord;
    public String chatGroupName;
    public String chatRoomId;
    public String liveType;
    public boolean callStatus;
    public String channels;
    public int codeRate;
    public boolean allowAnonymous;
    /**
     * The field is named isDelete, while its accessors isDelete() and setDelete(boolean) follow
     * JavaBean naming for a property called delete. Tools that go by accessors see delete, while
     * tools that go by fields see isDelete.
     */
    public boolean isDelete;
    public String createTime;
    public boolean commentStatus;
    public boolean watchWaterMark;
    /**
     * Maps strings to strings and stays null until a map is set.
     */
    public Map<String, String> recordMap;
    public String link;

    public long getActualAudienceAmount() {
        return actualAudienceAmount;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getChannels() {
        return channels;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getCodeRate() {
        return codeRate;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUid() {
        return createUid;
    }

    public String getCreateUserDept() {
        return createUserDept;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEstAudienceAmount() {
        return estAudienceAmount;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getListPicUrl() {
        return listPicUrl;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getLiveType() {
        return liveType;
    }

    /**
     * Boolean accessors use two prefixes. needCommentAudit, supportRecord and watchWaterMark are
     * read through get..., while allowAnonymous, callStatus, commentStatus and isDelete use is...,
     * so name-based lookups must expect both forms.
     */
    public boolean getNeedCommentAudit() {
        return needCommentAudit;
    }

    public long getPraiseAmount() {
        return praiseAmount;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public String getPresenterUid() {
        return presenterUid;
    }

    /**
     * Returns the stored map itself, so changes made through the returned reference also change
     * this object's record map.
     */
    public Map<String, String> getRecordMap() {
        return recordMap;
    }

    public String getSlidePicUrl() {
        return slidePicUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns the raw text, null when never set. Matching it against STATUS_NOT_START,
     * STATUS_STARTED or STATUS_FINISHED is left to the caller.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusComment() {
        return statusComment;
    }

    public String getStreamBypassUrl() {
        return streamBypassUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamPullUrl() {
        return streamPullUrl;
    }

    public String getStreamPushUrl() {
        return streamPushUrl;
    }

    public String getStreamRecordUrl() {
        return streamRecordUrl;
    }

    public boolean getSupportRecord() {
        return supportRecord;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserUid() {
        return updateUserUid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean getWatchWaterMark() {
        return watchWaterMark;
    }

    public boolean isAllowAnonymous() {
        return allowAnonymous;
    }

    public boolean isCallStatus() {
        return callStatus;
    }

    public boolean isCommentStatus() {
        return commentStatus;
    }

    /**
     * The method and the field share the name isDelete, which Java allows because methods and
     * fields live in separate namespaces.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setActualAudienceAmount(long actualAudienceAmount) {
        this.actualAudienceAmount = actualAudienceAmount;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setAllowAnonymous(boolean allowAnonymous) {
        this.allowAnonymous = allowAnonymous;
    }

    public void setCallStatus(boolean callStatus) {
        this.callStatus = callStatus;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCodeRate(int codeRate) {
        this.codeRate = codeRate;
    }

    public void setCommentStatus(boolean commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public void setCreateUserDept(String createUserDept) {
        this.createUserDept = createUserDept;
    }

    /**
     * The parameter is named delete rather than isDelete, so the assignment reaches the field
     * without a this. prefix.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEstAudienceAmount(String estAudienceAmount) {
        this.estAudienceAmount = estAudienceAmount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setListPicUrl(String listPicUrl) {
        this.listPicUrl = listPicUrl;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public void setNeedCommentAudit(boolean needCommentAudit) {
        this.needCommentAudit = needCommentAudit;
    }

    public void setPraiseAmount(long praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public void setPresenterUid(String presenterUid) {
        this.presenterUid = presenterUid;
    }

    /**
     * Stores the caller's map reference without copying, so later edits the caller makes to that
     * map show up here.
     */
    public void setRecordMap(Map<String, String> recordMap) {
        this.recordMap = recordMap;
    }

    public void setSlidePicUrl(String slidePicUrl) {
        this.slidePicUrl = slidePicUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Accepts any string, including null or a value outside the three STATUS_ constants.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusComment(String statusComment) {
        this.statusComment = statusComment;
    }

    public void setStreamBypassUrl(String streamBypassUrl) {
        this.streamBypassUrl = streamBypassUrl;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStreamPullUrl(String streamPullUrl) {
        this.streamPullUrl = streamPullUrl;
    }

    public void setStreamPushUrl(String streamPushUrl) {
        this.streamPushUrl = streamPushUrl;
    }

    public void setStreamRecordUrl(String streamRecordUrl) {
        this.streamRecordUrl = streamRecordUrl;
    }

    public void setSupportRecord(boolean supportRecord) {
        this.supportRecord = supportRecord;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserUid(String updateUserUid) {
        this.updateUserUid = updateUserUid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Like every setter here, this only assigns the field, so it has the same effect as writing
     * the public field directly.
     */
    public void setWatchWaterMark(boolean watchWaterMark) {
        this.watchWaterMark = watchWaterMark;
    }
}
