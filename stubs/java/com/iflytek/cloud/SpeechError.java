// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar, not served): a recognition error code and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public static final int ERROR_NO_SPEECH = 10118;
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }
}
