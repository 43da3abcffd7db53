package com.branoro.news.rest.result;

/** A notice of the notice list. */
public class NoticeResult {
    public String title;
    public String createTime;
}
