/*
 * Response of LiteLiveClient.getUserInfo, not wrapped in Result; its content carries the
 * sets-of-books name.
 */
package com.branoro.liteavlib.rest;

public class UserInfoData {
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        public String setsOfBooksName;

        public String getSetsOfBooksName() {
            return setsOfBooksName;
        }
    }
}
