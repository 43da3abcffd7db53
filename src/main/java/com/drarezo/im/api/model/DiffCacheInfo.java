/*
 * Records which kinds of change affected one session, identified by sid, as a bit mask of the
 * MODE_ values; toString renders the object as JSON through Gson.
 */
package com.drarezo.im.api.model;

import com.google.gson.Gson;

public class DiffCacheInfo {

    public static final int MODE_NOT                          = 0;
    public static final int MODE_MSG_SETTING_CHANGE           = 1;
    public static final int MODE_SESSION_CHANGE               = 2;
    public static final int MODE_GROUP_SETTING_CHANGE         = 4;
    public static final int MODE_SUB_SETTING_CHANGE           = 8;


    public String sid;


    /**
     * 会话改变、或免打扰改变、或订阅改变
     */
    public int mode = MODE_NOT;


    public DiffCacheInfo() {

    }

    public DiffCacheInfo(String sid, int mode) {
        this.sid = sid;
        this.mode = mode;
    }

    /**
     * ORs the bit in, so adds accumulate: adding 1 then 4 gives 5, and adding 1 again leaves 5.
     */
    public void addMode(int mode) {
        this.mode |= mode;
    }

    public int getMode() {
        return mode;
    }

    public String getSid() {
        return sid;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
