/*
 * Connection and login states as an enum whose code and msg are set through chained calls. Each
 * constant is one shared instance, so a value set on it stays for every user until overwritten.
 */
package com.drarezo.im.api.type;

import com.drarezo.im.api.utils.ImTextUtils;

public enum StatusCode {
    LOGIN_SUCCESS, LOGIN_FAILED, CONNECTED, CONNECTING, DISCONNECT, CONNECT_FAILED, CHANNEL_CLOSE, TIMEOUT, KICKED, NETWORK_ERROR , UNKNOWN;

    public String code;
    public String msg;

    StatusCode() {
    }

    /**
     * Returns its argument unchanged, starting a chain such as builder(KICKED).code(c).msg(m).
     */
    public static StatusCode builder(StatusCode statusCode) {
        return statusCode;
    }

    public StatusCode code(String code) {
        this.code = code;
        return this;
    }

    public StatusCode msg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * 是否是失效的token
     */
    public boolean isInvalidToken() {
        return ImTextUtils.equals(code, "60004") || ImTextUtils.equals(code, "61004");
    }

}
