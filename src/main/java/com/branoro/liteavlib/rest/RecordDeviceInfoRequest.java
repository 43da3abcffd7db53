/*
 * Request body naming a platform and a live channel, filled through its setters.
 */
package com.branoro.liteavlib.rest;

public class RecordDeviceInfoRequest {
    public String platform;
    public String channel;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
