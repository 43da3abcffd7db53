/*
 * Holds the adverts the service answers for one page: whether ads are shown at all and a list of
 * Advertisement, each with a time window, a stay duration, a jump flag and its Media items. All
 * fields are public and plain, so the object is filled directly from the answer.
 */
package com.branoro.map.sdk.model;

import java.util.List;

/**
 * The adverts of a page: the start page or a workplace banner.
 */
public class AdPage {
    public boolean isAdDisplay;
    public List<Advertisement> adList;

    public boolean isAdDisplay() {
        return isAdDisplay;
    }

    public List<Advertisement> getAdList() {
        return adList;
    }

    public static class Advertisement {
        public String title;
        /**
         * Both ends of the window are kept as the strings the service sent; nothing here parses or
         * compares them.
         */
        public String startTime;
        public String endTime;
        public int stayDuration;
        public boolean jump;
        public List<Media> medias;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStayDuration() {
            return stayDuration;
        }

        public boolean isJump() {
            return jump;
        }

        public List<Media> getMedias() {
            return medias;
        }
    }

    /**
     * One picture or video of an advert: url is the media itself and type, per its comment, tells
     * which kind it is.
     */
    public static class Media {
        public String url;
        public String link;
        /**
         * 0 image, 1 video.
         */
        public int type;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public int getType() {
            return type;
        }
    }
}
