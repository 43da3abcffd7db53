package com.drarezo.http.result;

import com.drarezo.http.error.ErrorHandler;
import com.google.gson.Gson;

/** The REST reply body: {code, msg, data}; code 0 is success. */
public class Result<T> {

    private int code;
    private String msg;
    private T data;

    /** A successful result without data. */
    public static <T> Result<T> empty() {
        return new Result<>();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Whether the result is a success; when it is not and throwError is set, its error
     * (AccessTokenExpiredException for an expired token, else McHttpException) is thrown.
     */
    public boolean check(boolean throwError) {
        if (!isSuccess() && throwError) {
            throw ErrorHandler.toException(this);
        }
        return isSuccess();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
