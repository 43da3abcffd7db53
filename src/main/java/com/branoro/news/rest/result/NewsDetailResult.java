/*
 * Full news item from news/detail. NewsDetailData holds the title, main content, author, click
 * count, publish and create times, and a list of Attachment entries. Each entry carries a document
 * id, name, path and size. The title, content, author, clicks and publish time also have setters,
 * so they can be overwritten after parsing; docCreateTime and the attachments have getters only.
 */
package com.branoro.news.rest.result;

import java.util.List;

/** A news item in full. */
public class NewsDetailResult extends NewsBaseResult<NewsDetailResult.NewsDetailData> {
    public static class NewsDetailData {
        private String fdTitle;
        private String fdContentMain;
        private String authorName;
        private int fdContentClicks;
        /**
         * Both times are long numbers, not the string form DetailResult uses.
         */
        private long fdContentPublicTime;
        private long docCreateTime;
        /**
         * Null until the reply sets it; nothing here replaces a missing list with an empty one, so
         * check before iterating.
         */
        private List<Attachment> attachmentDtos;

        public String getFdTitle() {
            return fdTitle;
        }

        public void setFdTitle(String fdTitle) {
            this.fdTitle = fdTitle;
        }

        public String getFdContentMain() {
            return fdContentMain;
        }

        public void setFdContentMain(String fdContentMain) {
            this.fdContentMain = fdContentMain;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public int getFdContentClicks() {
            return fdContentClicks;
        }

        public void setFdContentClicks(int fdContentClicks) {
            this.fdContentClicks = fdContentClicks;
        }

        public long getFdContentPublicTime() {
            return fdContentPublicTime;
        }

        public void setFdContentPublicTime(long fdContentPublicTime) {
            this.fdContentPublicTime = fdContentPublicTime;
        }

        public long getDocCreateTime() {
            return docCreateTime;
        }

        public List<Attachment> getAttachmentDtos() {
            return attachmentDtos;
        }

        public static class Attachment {
            /**
             * Identifies the attachment document; fdAttachmentPath is its location as the server
             * gives it.
             */
            private String fdDocId;
            private String fdAttachmentName;
            private String fdAttachmentPath;
            /**
             * Size as a long number, with no unit fixed by this class.
             */
            private long fdAttachmentSize;

            public String getFdDocId() {
                return fdDocId;
            }

            public String getFdAttachmentName() {
                return fdAttachmentName;
            }

            public String getFdAttachmentPath() {
                return fdAttachmentPath;
            }

            public long getFdAttachmentSize() {
                return fdAttachmentSize;
            }
        }
    }
}
