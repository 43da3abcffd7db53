package com.drarezo.im.rest;

/**
 * The IMM REST reply body: {code, msg, data}; code 0 is success.
 */
public class ImResult<T> {
    private int code;
    private String msg;
    private T data;

    /** A successful result without data. */
    public static <T> ImResult<T> empty() {
        return new ImResult<>();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
