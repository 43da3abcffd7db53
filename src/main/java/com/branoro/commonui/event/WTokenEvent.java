/*
 * Immutable holder for a single token string, set once in the constructor.
 */
package com.branoro.commonui.event;

/**
 * Answer to a WTokenStartEvent.
 */
public class WTokenEvent {
    private String token;

    public WTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
