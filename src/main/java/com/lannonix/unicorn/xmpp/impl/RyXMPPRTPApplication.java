/*
 * Holds one RTP application's fields behind plain getters and setters. Only the URL and the image
 * go through resolve(). It prefixes a value without "://" with the "sdk" entry of the manager's
 * configs, read afresh at each call. The connection is only stored.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyRTPApplication;

/**
 * An application of the RTP service: from its cloud or a button of its SDK. URL and image are
 * kept as the server gave them; relative ones are resolved against the SDK's URL from the
 * service's settings.
 */
public class RyXMPPRTPApplication implements RyRTPApplication {

    private final RyXMPPConnection connection;
    private final RyXMPPRTPManager manager;
    private final String id;
    private final boolean cloudApp;
    private String title;
    private String url;
    private String image;
    private String tags;
    /**
     * Stays on_click until setLoadType is called.
     */
    private LoadType loadType = LoadType.on_click;

    public RyXMPPRTPApplication(RyXMPPConnection connection, RyXMPPRTPManager manager, String id, boolean cloudApp) {
        this.connection = connection;
        this.manager = manager;
        this.id = id;
        this.cloudApp = cloudApp;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String getImage() {
        return resolve(image);
    }

    public String getOriginalImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getUrl() {
        return resolve(url);
    }

    public String getOriginalUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isCloudApp() {
        return cloudApp;
    }

    @Override
    public LoadType getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    private String resolve(String value) {
        // Empty values, values with a scheme and a manager without configs come back unchanged.
        if (TextUtils.isEmpty(value) || value.contains("://") || manager.getConfigs() == null) {
            return value;
        }
        String base = manager.getConfigs().get("sdk");
        // With no "sdk" base configured, a relative value is returned as is.
        if (TextUtils.isEmpty(base)) {
            return value;
        }
        return base.endsWith("/") || value.startsWith("/") ? base + value : base + "/" + value;
    }
}
