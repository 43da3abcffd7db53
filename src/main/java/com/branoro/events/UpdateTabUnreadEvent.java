package com.branoro.events;

/**
 * Asks the home tabs to refresh the unread count of the module named by identifier.
 */
public class UpdateTabUnreadEvent {
    private int num;
    private String identifier;

    public UpdateTabUnreadEvent(int num, String identifier) {
        this.num = num;
        this.identifier = identifier;
    }

    public int getNum() {
        return num;
    }

    public String getIdentifier() {
        return identifier;
    }
}
