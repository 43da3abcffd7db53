package com.drarezo.im.api.model;

/**
 * The app-wide custom command MIMClient.setCommand stores. Commands 1 and 2 set the login code
 * (1: logins go through, 2: the developer asked for failing logins), 3 and 4 the heartbeat log
 * (3: heartbeats are logged, 4: not).
 */
public class IMCommand {
    private int command;
    public int loginCode = 1;
    public int heartBeatCode = 4;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
        if (command == 1 || command == 2) {
            loginCode = command;
        } else if (command == 3 || command == 4) {
            heartBeatCode = command;
        }
    }

    public boolean isHeartBeatOpen() {
        return heartBeatCode == 3;
    }
}
