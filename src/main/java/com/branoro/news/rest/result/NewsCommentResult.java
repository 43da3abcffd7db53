/*
 * Page of comments from news/comment/list. data holds rowCount and the list of Comment entries.
 * Each entry keeps its author uid and name, department id, text, anonymous flag and creation time.
 */
package com.branoro.news.rest.result;

import java.util.List;

/** One page of a news item's comments. */
public class NewsCommentResult extends NewsBaseResult<NewsCommentResult.CommentData> {
    public static class CommentData {
        private int rowCount;
        private List<Comment> list;

        public int getRowCount() {
            return rowCount;
        }

        public List<Comment> getList() {
            return list;
        }

        public static class Comment {
            private String fdUid;
            private String docCreatorName;
            private String fdDepartmentId;
            private String fdReply;
            /**
             * An int flag, the same field that SetCommentRequest.fdAnonymous writes when a comment
             * is added.
             */
            private int fdAnonymous;
            /**
             * Held as a long number, unlike DetailResult's string times.
             */
            private long docCreateTime;

            public String getFdUid() {
                return fdUid;
            }

            public String getDocCreatorName() {
                return docCreatorName;
            }

            public String getFdDepartmentId() {
                return fdDepartmentId;
            }

            public String getFdReply() {
                return fdReply;
            }

            public int getFdAnonymous() {
                return fdAnonymous;
            }

            public long getDocCreateTime() {
                return docCreateTime;
            }
        }
    }
}
