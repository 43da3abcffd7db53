package com.drarezo.im.api.exception;

/**
 * An IMM REST reply whose code is not success.
 */
public class ImHttpException extends RuntimeException {
    private final int code;
    private final String msg;

    public ImHttpException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
