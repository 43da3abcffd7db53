package com.drarezo.muc.api.model;

/**
 * The token password a login hands out for later token logins.
 */
public class TokenPwdInfo {
    private String tokenPwd;

    public String getTokenPwd() {
        return tokenPwd;
    }
}
