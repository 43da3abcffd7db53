package com.branoro.events;

/**
 * Network change: type is the ConnectivityManager type of the active network, or -1 without one.
 */
public class ConnectionChangeEvent {
    private int type;

    public ConnectionChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
