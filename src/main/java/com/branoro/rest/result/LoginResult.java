/*
 * Sign-in answer whose content holds the session values (session key, cookie, SSO token and roles
 * tag) in BaseContent. ContentMap extends it with the user's details as string pairs.
 */
package com.branoro.rest.result;

import com.branoro.rest.ResultBean.BaseResult;

import java.util.Map;

/**
 * The answer to a sign-in of the logistics service: the session, and the user's details as a map.
 */
public class LoginResult extends BaseResult {

    private ContentMap content;

    /**
     * Returns the ContentMap typed as its base class, so callers must cast to ContentMap to read
     * getUserInfo.
     */
    public BaseContent getContent() {
        return content;
    }

    public static class BaseContent {

        private String sessionKey;
        private String cookie;
        private String ssoToken;
        private String rolesTag;

        public String getSessionKey() {
            return sessionKey;
        }

        public String getCookie() {
            return cookie;
        }

        public String getSsoToken() {
            return ssoToken;
        }

        public String getRolesTag() {
            return rolesTag;
        }
    }

    public static class ContentMap extends BaseContent {

        private Map<String, String> userInfo;

        public Map<String, String> getUserInfo() {
            return userInfo;
        }
    }
}
