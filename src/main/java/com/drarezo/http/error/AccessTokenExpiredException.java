package com.drarezo.http.error;

/** A REST reply saying the access token expired (codes 30004, 60004): log in again. */
public class AccessTokenExpiredException extends McHttpException {

    public AccessTokenExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }
}
