/*
 * Holds the fields common to every telemetry event, and toString serialises the whole object with
 * Gson, including the fields of the runtime subclass. Each subclass fixes its topic in a private
 * constructor and exposes a Builder that extends the generic one here. The self-type T lets shared
 * and subclass setters chain in any order.
 */
package com.drarezo.mop.api.model;

import com.google.gson.Gson;

/**
 * One telemetry event for the MOP server; its string form is the JSON that is sent.
 */
public abstract class AbsActionMsg {
    protected String topic;
    protected String actionType;
    protected String appkey;
    protected String appName;
    protected String appVersion;
    protected String empId;
    protected String deviceUuid;
    /**
     * Stamped when the object is created, which happens when the Builder is constructed, not when
     * build is called or the message is sent.
     */
    protected long timestamp = System.currentTimeMillis();

    protected AbsActionMsg(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call; under Gson's defaults, null fields are left out of the
        // JSON.
        return new Gson().toJson(this);
    }

    /** Shared builder steps; T is the concrete builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<M extends AbsActionMsg, T extends Builder<M, T>> {
        /**
         * The message being filled; build returns this same instance, so setter calls made after
         * build still change it.
         */
        protected final M msg;

        protected Builder(M msg) {
            this.msg = msg;
        }

        public T withActionType(String actionType) {
            msg.actionType = actionType;
            // The unchecked cast holds only when T is the concrete builder class itself, as each
            // subclass Builder declares it.
            return (T) this;
        }

        public T withAppkey(String appkey) {
            msg.appkey = appkey;
            return (T) this;
        }

        public T withAppName(String appName) {
            msg.appName = appName;
            return (T) this;
        }

        public T withAppVersion(String appVersion) {
            msg.appVersion = appVersion;
            return (T) this;
        }

        public T withEmpId(String empId) {
            msg.empId = empId;
            return (T) this;
        }

        public T withDeviceUuid(String deviceUuid) {
            msg.deviceUuid = deviceUuid;
            return (T) this;
        }

        public M build() {
            return msg;
        }
    }
}
