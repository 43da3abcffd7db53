/*
 * One notice from the list that news/notice returns, read through getters. Every field stays a
 * string as received, publish time and hit count included, with no parsing here.
 */
package com.branoro.news.rest.result;

/** A notice in full. */
public class DetailResult {
    private String docSubject;
    private String docPublishTime;
    private String docContent;
    private String docCreator;
    private String docHits;

    public String getDocSubject() {
        return docSubject;
    }

    public String getDocPublishTime() {
        return docPublishTime;
    }

    public String getDocContent() {
        return docContent;
    }

    public String getDocCreator() {
        return docCreator;
    }

    public String getDocHits() {
        return docHits;
    }
}
