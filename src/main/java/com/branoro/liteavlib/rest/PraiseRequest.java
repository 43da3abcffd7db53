/*
 * Data holder for a praise call sent by LiteLiveBean.praise, carrying a live id, uid, channel,
 * dept and a long amount; the endpoint answers with a Result holding a Double.
 */
package com.branoro.liteavlib.rest;

public class PraiseRequest {
    public String liveId;
    public String uid;
    public String channel;
    public String dept;
    /**
     * amount is a long and defaults to 0 when not set.
     */
    public long amount;

    public long getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getDept() {
        return dept;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getUid() {
        return uid;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
