package com.lannonix.unicorn.xmpp.protocol.rtp;

/**
 * An application of the RTP cloud: {@code <app id="" title="" url="" icon="" tags=""
 * loadtype=""/>}. The load type constants are in the order of RyRTPApplication.LoadType.
 */
public class RtpApp {

    public enum LoadType {
        on_login, on_click, per_click, login_and_click
    }

    private String id;
    private String title;
    private String url;
    private String icon;
    private String tags;
    private LoadType loadType = LoadType.on_click;

    public RtpApp(String id, String title, String url, String icon, String tags, LoadType loadType) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.tags = tags;
        this.loadType = loadType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTags() {
        return tags;
    }

    public LoadType getLoadType() {
        return loadType;
    }
}
