package com.branoro.model;

/**
 * An entry of the developer tools: its title and what it does.
 */
public class DeveloperModeAction {
    public final String name;
    public final Runnable action;

    public DeveloperModeAction(String name, Runnable action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public Runnable getAction() {
        return action;
    }
}
