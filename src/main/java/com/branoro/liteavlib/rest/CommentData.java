/*
 * One page of live comments as returned by LiteLiveClient.getComments: the page number, whether
 * another page follows, and the comments themselves. Each comment holds its text, sender name,
 * avatar and send time.
 */
package com.branoro.liteavlib.rest;

import java.util.List;

public class CommentData {
    public int pageNum;
    public boolean hasNextPage;
    public List<Comment> list;

    public int getPageNum() {
        return pageNum;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<Comment> getList() {
        return list;
    }

    public static class Comment {
        public String content;
        public String senderName;
        public String avatar;
        /**
         * Kept as the server's string; no parsing happens here.
         */
        public String sendTime;

        public String getContent() {
            return content;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSendTime() {
            return sendTime;
        }
    }
}
