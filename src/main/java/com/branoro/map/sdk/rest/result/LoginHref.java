/*
 * Holds one link's display name, content, icon and target url, plus two ints, position and seq;
 * every field has a getter and none has a setter.
 */
package com.branoro.map.sdk.rest.result;

/**
 * A link shown on the sign-in page.
 */
public class LoginHref {
    public String hrefName;
    public String hrefContent;
    public String icon;
    public String url;
    public int position;
    public int seq;

    public String getHrefName() {
        return hrefName;
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public int getSeq() {
        return seq;
    }
}
