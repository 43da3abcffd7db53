/*
 * Body of LiteLiveClient.getUserInfo: the source system and the user id, nested one level down
 * under header.
 */
package com.branoro.liteavlib.rest;

public class UserInfoRequest {
    public Header header;

    public void setHeader(Header header) {
        this.header = header;
    }

    public static class Header {
        public String sourceSys;
        public String userId;

        public void setSourceSys(String sourceSys) {
            this.sourceSys = sourceSys;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
