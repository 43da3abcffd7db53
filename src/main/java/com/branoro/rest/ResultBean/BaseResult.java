/*
 * Common result envelope with a success flag, a message and two codes; subclasses add a content
 * payload.
 */
package com.branoro.rest.ResultBean;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class BaseResult {

    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private String erorrCode;
    @Expose
    private String msgCode;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getErorrCode() {
        return erorrCode;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErorrCode(String erorrCode) {
        this.erorrCode = erorrCode;
    }

    @Override
    public String toString() {
        // A default Gson ignores @Expose, so this prints every non-static field, subclass fields
        // included, and not only the exposed ones.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
