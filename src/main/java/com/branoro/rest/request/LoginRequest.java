package com.branoro.rest.request;

import com.branoro.rest.RequestBean.BaseRequest;

/**
 * The sign-in request of the logistics service: the account, its password (encrypted with the app
 * key when encrypt is set) and the app key.
 */
public class LoginRequest extends BaseRequest {

    private String username;
    private String password;
    private String appKey;
    private boolean encrypt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
