package com.drarezo.im.api.model;

/**
 * The app-wide custom command MIMClient.setCommand stores.
 */
public class IMCommand {
    private int command;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
