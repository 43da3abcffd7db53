// Stand-in for com.alibaba.wireless.security.open.SecException (Alibaba Security Guard SDK, not served): a
// security call's failure with its error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecException(int errorCode) {
        this("SecException: " + errorCode, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
