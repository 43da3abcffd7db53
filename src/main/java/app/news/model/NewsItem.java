/*
 * Plain holder for one news entry whose fields are public and also reachable through matching
 * getters and setters; getBestLink chooses between its two link fields.
 */
package app.news.model;

import android.text.TextUtils;

public class NewsItem {
    public String id;

    public String title;
    public String author;
    public long time;
    public String link;
    public String url;
    public String content;
    public String summary;

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getDisplayTitle() {
        return getTitle();
    }

    public String getBestLink() {
        // TextUtils.isEmpty treats null and "" alike, so url wins only when it has at least one
        // character. With url "" and link set, link is returned; with both null, the result is
        // null.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return link;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

}
