/*
 * Login response: the inherited status fields plus a content block carrying the session key,
 * cookie, roles tag, user info and SSO token.
 */
package com.branoro.rest.ResultBean;

import com.branoro.model.UserInfo;

public class LoginResult extends BaseResult {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so every Content holds a reference to its enclosing LoginResult.
     */
    public class Content {
        private String sessionKey;
        private String cookie;
        private String rolesTag;
        private UserInfo userInfo;
        private String ssoToken;

        public String getSessionKey() {
            return sessionKey;
        }

        public void setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
        }

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public String getRolesTag() {
            return rolesTag;
        }

        public void setRolesTag(String rolesTag) {
            this.rolesTag = rolesTag;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getSsoToken() {
            return ssoToken;
        }

        public void setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
        }
    }
}
