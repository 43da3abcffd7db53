package com.branoro.events;

/**
 * Progress of the organisation sync: percent done and what is being fetched.
 */
public class SyncOrganizationEvent {
    public final int progress;
    public final String description;

    public SyncOrganizationEvent(int progress, String description) {
        this.progress = progress;
        this.description = description;
    }

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }
}
