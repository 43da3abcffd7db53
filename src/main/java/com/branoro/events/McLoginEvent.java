package com.branoro.events;

/**
 * Posted (sticky) once the MUC login has finished.
 */
public class McLoginEvent {
    private boolean success;

    public McLoginEvent(boolean success) {
        this.success = success;
    }

    public static McLoginEvent success() {
        return new McLoginEvent(true);
    }

    public boolean isSuccess() {
        return success;
    }
}
