/*
 * Token refresh response: the inherited status fields plus a Content holding a new cookie and SSO
 * token; content has no setter.
 */
package com.branoro.rest.ResultBean;

public class UpdateTokenResult extends BaseResult {
    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private String cookie;
        private String ssoToken;

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public String getSsoToken() {
            return ssoToken;
        }

        public void setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
        }
    }
}
