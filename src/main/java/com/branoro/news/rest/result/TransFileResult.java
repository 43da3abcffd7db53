/*
 * Reply of news/fileTrans: an int result and a list of Page entries, each holding just a url
 * string, read through getters.
 */
package com.branoro.news.rest.result;

import java.util.List;

/** An attachment converted to page images (result 1). */
public class TransFileResult {
    private int result;
    private List<Page> pages;

    public int getResult() {
        return result;
    }

    public List<Page> getPages() {
        return pages;
    }

    public static class Page {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
