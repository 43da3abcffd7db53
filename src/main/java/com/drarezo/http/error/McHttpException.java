package com.drarezo.http.error;

/** A REST reply whose code is not success. */
public class McHttpException extends RuntimeException {

    private final int errorCode;
    private Object data;

    public McHttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public McHttpException(int errorCode, String message, Object data) {
        this(errorCode, message);
        this.data = data;
    }

    /** The reply's data, when it carried any. */
    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
