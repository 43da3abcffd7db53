/*
 * Callback that receives the news item whose mail notification should be opened.
 */
package com.branoro.serviceno;

import app.news.model.NewsItem;

public interface SNCallback {
    void onOpenMailNotify(NewsItem bean);
}
