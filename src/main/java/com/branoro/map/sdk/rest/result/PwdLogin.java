/*
 * Read-only result object. The roles sit one level down in privileges, so
 * getPrivileges().getRoles() reaches them, and either step is null when the server leaves that
 * part out.
 */
package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.MapUserInfo;

import java.util.List;

/**
 * A MAM sign-in: the keys of the session, the user and the user's roles.
 */
public class PwdLogin {
    public String accessToken;
    public String secretKey;
    public MapUserInfo userInfo;
    public Privileges privileges;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public MapUserInfo getUserInfo() {
        return userInfo;
    }

    public Privileges getPrivileges() {
        return privileges;
    }

    /**
     * Matches the nested privileges object of the response; roles is its only field.
     */
    public static class Privileges {
        public List<String> roles;

        public List<String> getRoles() {
            return roles;
        }
    }
}
