/*
 * Declares rich text as a collection of elements that can be added, cleared and flattened with
 * toSimpleText. Every element type extends the empty RyRichElement marker. Images, audio and files
 * also extend RyRichUrlElement and so carry a parsed Uri.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import com.lannonix.unicorn.tools.RyUriUtils;

import java.util.Collection;

public interface RyRooyeeRichText {
    public static interface RyRichElement {
    }

    public static class Uri {
        private String uri;
        private String service;
        private String hash;

        /**
         * Parses once at construction. service comes from RyUriUtils.parseToJid, and hash comes
         * from the "hash" parameter cut at its first dot, so "abc.png" becomes "abc" and "a.b.c"
         * becomes "a". A hash with no dot, or a null hash, is kept as is.
         */
        public Uri(String uri) {
            this.uri = uri;
            service = RyUriUtils.parseToJid(uri);
            hash = RyUriUtils.parseParams(uri).get("hash");
            if (hash != null && hash.contains(".")) {
                hash = hash.split("\\.")[0];
            }
        }

        public String getService() {
            return service;
        }

        public String getHash() {
            return hash;
        }

        /**
         * Returns the uri exactly as passed in, not rebuilt from service and hash.
         */
        @Override
        public String toString() {
            return uri;
        }
    }

    public static interface RyRichUrlElement extends RyRichElement {
        Uri getUri();

        boolean isUpload();
    }

    public static interface RyRichLocationElement extends RyRichElement {

        double getLat();

        double getLon();

        int getAccuracy();

        String getDescription();
    }

    public static interface RyRichText extends RyRichElement {
        String getText();

        boolean isBold();

        boolean isItalic();

        boolean isStrikeout();

        boolean isUnderline();

        int getFontSize();

        String getFontName();

        int getFontColor();
    }

    public static interface RyRichImage extends RyRichUrlElement {

        public static enum Type {
            smiley, offline, embed;
        }

        Type getType();
    }

    public static interface RyRichAudio extends RyRichUrlElement {

        String getMimetype();

        long getLength();
    }

    public static interface RyRichFile extends RyRichUrlElement {
        public boolean isFileRecvSuccess();

        public boolean isFileRecvResult();

        public String getSession();

        public String getMime();

        public long getSize();

        public String getFileName();
    }

    Collection<RyRichElement> getElements();

    void add(RyRichElement element);

    void clear();

    String toSimpleText();
}
