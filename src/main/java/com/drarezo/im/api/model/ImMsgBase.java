/*
 * Common header fields for an IM message: the session id, a send sequence number, a
 * client-generated unique id and two optional trace fields. All are exposed through plain getters
 * and setters that do no checks.
 */
package com.drarezo.im.api.model;

import javax.annotation.Nullable;

public abstract class ImMsgBase {
    /*
        会话id
     */
    public String sid;
    /*
    消息发送顺序号
     */
    public int sq;
    /*
    消息客户端生成唯一消息id
     */
    public String cid;
    /*
    感知日志唯一id
     */
    @Nullable
    public String trace_id;
    /*
    感知日志路径
     */
    @Nullable
    public String trace_path;

    /**
     * The trace accessors use camel-case names for the snake_case fields, and both values may be
     * null.
     */
    @Nullable
    public String getTraceId() {
        return trace_id;
    }

    public void setTraceId(@Nullable String trace_id) {
        this.trace_id = trace_id;
    }

    @Nullable
    public String getTracePath() {
        return trace_path;
    }

    public void setTracePath(@Nullable String trace_path) {
        this.trace_path = trace_path;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

}
