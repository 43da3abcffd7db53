package com.branoro.news.rest.result;

/** Reply to adding a comment. */
public class NewsAddCommentResult extends NewsBaseResult<Object> {
}
