/*
 * Plain data holder for a new comment, which LiteLiveBean.addComment passes as-is to the
 * addComment endpoint. Every field is public and also has a getter and a setter.
 */
package com.branoro.liteavlib.rest;

public class AddCommentRequest {
    public String avatar;
    public String content;
    public String liveId;
    public String senderId;
    public String senderName;
    /**
     * Both flags default to false when not set, and unset strings stay null.
     */
    public boolean audit;
    public boolean anonymous;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
