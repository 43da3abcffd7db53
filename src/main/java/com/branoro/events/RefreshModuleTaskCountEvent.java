package com.branoro.events;

/**
 * Asks the workplace views to reload the task count of the module named by identifier.
 */
public class RefreshModuleTaskCountEvent {
    private String identifier;

    public RefreshModuleTaskCountEvent(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
