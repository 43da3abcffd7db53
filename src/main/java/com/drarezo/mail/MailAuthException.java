package com.drarezo.mail;

/** No mail account is signed in; code (401, unauthorised) is the error code the web and weex callers answer with. */
public class MailAuthException extends RuntimeException {
    private final int code = 401;

    public MailAuthException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }
}
