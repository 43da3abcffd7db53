package com.branoro.map.sdk.event;

/**
 * A new location, as JSON, for the pages that asked for it.
 */
public class UpdatingMapLocationEvent extends AidlBroadcastEvent {
    public static final Creator<UpdatingMapLocationEvent> CREATOR = creator(UpdatingMapLocationEvent.class);

    public String location;

    public UpdatingMapLocationEvent(String location) {
        this.location = location;
    }

    public String getJsonObject() {
        return location;
    }
}
