/*
 * Holds a text value, an int second and a string time for one entry; setStrTime writes the
 * capitalised field StrTime.
 */
package com.branoro.liteavlib.rest;

public class DanMuBean {
    public String common;
    public int second;
    public String StrTime;

    public String getCommon() {
        return common;
    }

    public int getSecond() {
        return second;
    }

    public String getStrTime() {
        return StrTime;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setStrTime(String strTime) {
        StrTime = strTime;
    }
}
