package com.branoro.events;

/**
 * Posted when a group shared file is removed; body is the notification message body.
 */
public class ShareFileDeleteEvent {
    private String body;

    public ShareFileDeleteEvent(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
