/*
 * Page of news from news/list. data holds total and the page's NewsEntity rows. Each row carries
 * what a list item shows (title, cover path, category, doc type, clicks and publish time) plus
 * three ids.
 */
package com.branoro.news.rest.result;

import java.util.List;

/** One page of news. */
public class NewsListResult extends NewsBaseResult<NewsListResult.NewsData> {
    public static class NewsData {
        private int total;
        private List<NewsEntity> list;

        public int getTotal() {
            return total;
        }

        public List<NewsEntity> getList() {
            return list;
        }

        public static class NewsEntity {
            /**
             * fdRelId, fdRelNews and fdLangType become the fdID, commentId and langType extras
             * when NewsListFragment opens a row.
             */
            private String fdRelId;
            private String fdRelNews;
            private String fdLangType;
            private String fdTitle;
            private String fdCoverPath;
            private String categoryName;
            private String docType;
            private int fdContentClicks;
            /**
             * A long, the same type as NewsDetailData.fdContentPublicTime.
             */
            private long fdContentPublicTime;

            public String getFdRelId() {
                return fdRelId;
            }

            public String getFdRelNews() {
                return fdRelNews;
            }

            public String getFdLangType() {
                return fdLangType;
            }

            public String getFdTitle() {
                return fdTitle;
            }

            public String getFdCoverPath() {
                return fdCoverPath;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getDocType() {
                return docType;
            }

            public int getFdContentClicks() {
                return fdContentClicks;
            }

            public long getFdContentPublicTime() {
                return fdContentPublicTime;
            }
        }
    }
}
