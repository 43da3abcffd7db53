/*
 * Declares an application entry with id, title, tags, image, URL, cloud flag and load type.
 */
package com.lannonix.unicorn.xmpp.interfaces;

public interface RyRTPApplication {
    public static enum LoadType {
        on_login, on_click, per_click, login_and_click
    }

    String getId();

    String getTitle();

    String getTags();

    String getImage();

    String getUrl();

    boolean isCloudApp();
    
    LoadType getLoadType();
}
